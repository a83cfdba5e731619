/*
 * Forwards delete-mode checkbox toggles to onNotificationChecked with the holder's notificationId.
 * bind attaches it only after restoring the checked state. With a null action listener, toggles
 * are ignored.
 */
package com.allalor.android.fragment.notification;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final NotificationViewHolder holder;

    CheckedChangeListener(NotificationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (holder.actionListener != null) {
            holder.actionListener.onNotificationChecked(isChecked, this.holder.notificationId);
        }
    }
}

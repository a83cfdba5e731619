/*
 * Reports a tap on a UFM row through onUserSelected. It passes the holder's notificationId, and
 * codeWhat as the user id, both read at click time from the last bind.
 */
package com.allalor.android.fragment.notification;

import android.view.View;

import com.allalor.android.notification.model.UserNotification;

final class UfmClickListener implements View.OnClickListener {
    final NotificationViewHolder holder;
    final UserNotification item;

    UfmClickListener(NotificationViewHolder holder, UserNotification item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        holder.actionListener.onUserSelected(this.holder.notificationId, this.holder.codeWhat);
    }
}

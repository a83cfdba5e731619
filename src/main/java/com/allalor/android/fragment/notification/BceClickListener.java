/*
 * Click handler for BCE notification rows. On a tap it calls onEventSelected with the holder's
 * current notificationId, and codeWhere as the event id.
 */
package com.allalor.android.fragment.notification;

import android.view.View;

import com.allalor.android.notification.model.EventNotification;

final class BceClickListener implements View.OnClickListener {
    final NotificationViewHolder holder;
    final EventNotification item;

    BceClickListener(NotificationViewHolder holder, EventNotification item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        holder.actionListener.onEventSelected(this.holder.notificationId, this.holder.codeWhere);
    }
}

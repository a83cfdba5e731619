/*
 * Reports a tap on a USE row through onActionSelected. It passes the holder's notificationId,
 * codeWhat as the action id, codeWhere as the event id, and the message parsed during bind.
 */
package com.allalor.android.fragment.notification;

import android.view.View;

import com.allalor.android.notification.model.MessageNotification;

final class UseClickListener implements View.OnClickListener {
    final NotificationViewHolder holder;
    final MessageNotification item;

    UseClickListener(NotificationViewHolder holder, MessageNotification item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        holder.actionListener.onActionSelected(this.holder.notificationId, this.holder.codeWhat, this.holder.codeWhere, item);
    }
}

/*
 * Reports a tap on a UMN row through onCommentSelected. The holder's notificationId and codeWhere
 * are read at click time, while position comes from the options parsed when the row was bound.
 */
package com.allalor.android.fragment.notification;

import android.view.View;

import com.allalor.android.notification.model.PositionNotification;

final class UmnClickListener implements View.OnClickListener {
    final NotificationViewHolder holder;
    final PositionNotification item;

    UmnClickListener(NotificationViewHolder holder, PositionNotification item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        holder.actionListener.onCommentSelected(this.holder.notificationId, this.holder.codeWhere, item.position);
    }
}

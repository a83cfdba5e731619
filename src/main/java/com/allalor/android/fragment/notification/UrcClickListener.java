/*
 * Reports a tap on a URC row through onReactionSelected. The holder's notificationId and codeWhere
 * are read at click time, while position and refPosition come from the reference options parsed
 * during bind.
 */
package com.allalor.android.fragment.notification;

import android.view.View;

import com.allalor.android.notification.model.ReferenceNotification;

final class UrcClickListener implements View.OnClickListener {
    final NotificationViewHolder holder;
    final ReferenceNotification item;

    UrcClickListener(NotificationViewHolder holder, ReferenceNotification item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        holder.actionListener.onReactionSelected(this.holder.notificationId, this.holder.codeWhere, item.position, item.refPosition);
    }
}

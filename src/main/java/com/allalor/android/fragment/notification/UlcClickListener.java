/*
 * Reports a tap on a ULC row through onLikeSelected. notificationId and codeWhere come from the
 * holder at click time, while position comes from the rank options parsed during bind.
 */
package com.allalor.android.fragment.notification;

import android.view.View;

import com.allalor.android.notification.model.RankNotification;

final class UlcClickListener implements View.OnClickListener {
    final NotificationViewHolder holder;
    final RankNotification item;

    UlcClickListener(NotificationViewHolder holder, RankNotification item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        holder.actionListener.onLikeSelected(this.holder.notificationId, this.holder.codeWhere, item.position);
    }
}

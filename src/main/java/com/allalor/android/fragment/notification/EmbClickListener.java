/*
 * Reports a tap on an EMB row through onEmbedSelected, passing only the holder's notificationId.
 * bind installs it only when an action listener exists.
 */
package com.allalor.android.fragment.notification;

import android.view.View;

final class EmbClickListener implements View.OnClickListener {

    final NotificationViewHolder holder;

    EmbClickListener(NotificationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.actionListener.onEmbedSelected(this.holder.notificationId);
    }
}

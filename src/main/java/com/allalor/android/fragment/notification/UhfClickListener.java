/*
 * Reports a tap on a UHF row through onUserRequested, with the holder's notificationId and
 * codeWhat as the user id. The parsed friend options it stores may be null.
 */
package com.allalor.android.fragment.notification;

import android.view.View;

import com.allalor.android.notification.model.FriendNotification;

final class UhfClickListener implements View.OnClickListener {
    final NotificationViewHolder holder;
    final FriendNotification item;

    UhfClickListener(NotificationViewHolder holder, FriendNotification item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        holder.actionListener.onUserRequested(this.holder.notificationId, this.holder.codeWhat);
    }
}

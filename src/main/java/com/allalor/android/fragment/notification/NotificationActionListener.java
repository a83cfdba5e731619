/*
 * Callbacks raised by the notification row listeners on a tap or a checkbox change. Each one
 * carries the row's notificationId, plus the event or user id and the positions taken from the
 * row's parsed options.
 */
package com.allalor.android.fragment.notification;

import com.allalor.android.notification.model.MessageNotification;

public interface NotificationActionListener {

    void onEventSelected(String notificationId, String eventId);

    void onActionSelected(String notificationId, String actionId, String eventId, MessageNotification notification);

    void onCommentSelected(String notificationId, String eventId, int position);

    void onReactionSelected(String notificationId, String eventId, int position, int refPosition);

    void onLikeSelected(String notificationId, String eventId, int position);

    void onUserSelected(String notificationId, String userId);

    void onUserRequested(String notificationId, String userId);

    void onEmbedSelected(String notificationId);

    void onNotificationChecked(boolean isChecked, String notificationId);
}

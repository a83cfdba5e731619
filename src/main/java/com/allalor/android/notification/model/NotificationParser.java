/*
 * Static factories, one per notification subtype. Each builds the object from JSON text and
 * returns null when the constructor throws JSONException, so callers must check for null. Other
 * exception types are not caught and reach the caller. Subtypes differ in which keys they require,
 * so the same text can parse under one factory and fail under another.
 */
package com.allalor.android.notification.model;

import org.json.JSONException;

public final class NotificationParser {

    /**
     * Example: text without "u_name" makes parseFriend return null, while parseEvent still returns
     * an object whose absent fields are null.
     */
    public static EventNotification parseEvent(String json) {
        EventNotification notification = null;

        try {
            notification = new EventNotification(json);
        } catch (JSONException e1) {
        }

        return notification;
    }

    public static UserNotification parseUser(String json) {
        UserNotification notification = null;

        try {
            notification = new UserNotification(json);
        } catch (JSONException e1) {
        }

        return notification;
    }

    public static FriendNotification parseFriend(String json) {
        FriendNotification notification = null;

        try {
            notification = new FriendNotification(json);
        } catch (JSONException e1) {
        }

        return notification;
    }

    public static PositionNotification parsePosition(String json) {
        PositionNotification notification = null;

        try {
            notification = new PositionNotification(json);
        } catch (JSONException e1) {
        }

        return notification;
    }

    public static RankNotification parseRank(String json) {
        RankNotification notification = null;

        try {
            notification = new RankNotification(json);
        } catch (JSONException e1) {
        }

        return notification;
    }

    public static ReferenceNotification parseReference(String json) {
        ReferenceNotification notification = null;

        try {
            notification = new ReferenceNotification(json);
        } catch (JSONException e1) {
        }

        return notification;
    }

    public static MessageNotification parseMessage(String json) {
        MessageNotification notification = null;

        try {
            notification = new MessageNotification(json);
        } catch (JSONException e1) {
        }

        return notification;
    }

}

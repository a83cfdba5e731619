/*
 * Produces the JSON text body for a string-body POST from a list of notification ids. The list is
 * copied when the object is built, and writeToBody wraps the quoted ids in a "notifications"
 * array.
 */
package com.allalor.android.notification;

import com.dradania.android.restful.request.ApiStringBodyRequest;

import java.util.ArrayList;

public final class NotificationIdsBody implements ApiStringBodyRequest.ApiRequestWritable {

    final NotificationService owner;
    private ArrayList notificationIds;

    public NotificationIdsBody(NotificationService owner, ArrayList notificationIds) {
        super();
        this.owner = owner;

        if (notificationIds != null) {
            // The copy keeps later changes to the caller's list out of the body.
            this.notificationIds = new ArrayList(notificationIds);
        } else {
            this.notificationIds = null;
        }
    }

    @Override
    public String writeToBody() {
        // Example: ids ["7","9"] give {"notifications":["7","9"]}; a null or empty list gives
        // {"notifications":[]}.
        return "{\"notifications\":[" + listIds(this.notificationIds) + "]}";
    }

    // Joins the ids as quoted, comma-separated JSON strings.
    private static String listIds(ArrayList notificationIds) {
        String items = "";

        if (notificationIds != null && notificationIds.size() > 0) {
            StringBuilder buffer = new StringBuilder();

            // Every element must be a String, because the unchecked cast makes any other type fail
            // here with ClassCastException.
            for (String str : (ArrayList<String>) notificationIds) {
                buffer.append("\"").append(str).append("\",");
            }

            // Drops the comma left after the last quoted id.
            buffer.deleteCharAt(buffer.length() - 1);

            items = buffer.toString();
        }

        return items;
    }
}

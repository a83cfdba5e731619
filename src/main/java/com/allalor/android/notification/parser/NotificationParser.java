/*
 * Turns one notification JSON object into a StoredNotification row and saves it. The row with the
 * same id is reused when present, otherwise a new one is made, so a notification delivered twice
 * stays a single row. ResponseParser's helpers read the optional text fields and the two server
 * times.
 */
package com.allalor.android.notification.parser;

import android.content.Context;

import com.activeandroid.query.Select;
import com.allalor.android.notification.model.StoredNotification;
import com.allalor.android.response.ResponseParser;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores one server notification, keyed by its id: {"id", "code", "what", "where", "options": {...},
 * "created_at", "sent_at", "read"}. The options object is kept as its JSON text.
 */
public final class NotificationParser extends ResponseParser {

    public NotificationParser(Context context) {
        super();
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        return parseNotification(json);
    }

    public StoredNotification parseNotification(JSONObject json) throws JSONException {
        // id and code are required: a missing one throws JSONException before anything is stored.
        String id = json.getString("id");
        String code = json.getString("code");
        JSONObject options = json.optJSONObject("options");
        Calendar createdAt = parseCalendar(optText(json, "created_at"));
        Calendar sentAt = parseCalendar(optText(json, "sent_at"));

        StoredNotification notification = new Select().from(StoredNotification.class)
                .where("not_notification_id = ?", id).executeSingle();
        if (notification == null) {
            notification = new StoredNotification();
        }
        // Times are stored as epoch milliseconds, 0 when missing or unreadable. Options are stored
        // as JSON text or null, and read defaults to false.
        notification.populate(id, optText(json, "what"), optText(json, "where"), code,
                options != null ? options.toString() : null,
                createdAt != null ? createdAt.getTimeInMillis() : 0,
                sentAt != null ? sentAt.getTimeInMillis() : 0,
                json.optBoolean("read", false));
        notification.save();
        return notification;
    }
}

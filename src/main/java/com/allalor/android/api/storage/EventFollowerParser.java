/*
 * Turns one event-follower JSON element into a stored link between the event id given at
 * construction and a user. UserListParser.parseUserList first saves or refreshes the UserList row.
 * The link row is then looked up by that row's id and the event id, and is either updated through
 * copyFrom or inserted. Callers get the UserList back, not the link.
 */
package com.allalor.android.api.storage;

import com.activeandroid.query.Select;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.user.model.UserList;
import com.allalor.android.user.model.UserListByEvent;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventFollowerParser extends ResponseParser {

    private String eventId;

    public EventFollowerParser(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public Object parseObject(JSONObject element) throws JSONException {
        // Defines the user list.
        final UserListParser userListParser = new UserListParser();
        // This must run before the lookup below, because saving the row is what gives getId() its
        // value.
        final UserList userList = userListParser.parseUserList(element);

        // Defines the follow date
        final Calendar followedAt = parseCalendar(element.getString("followed_at"));

        final UserListByEvent userListByEventToMap = new UserListByEvent(eventId, userList, followedAt);

        final UserListByEvent userListByEventStored = new Select()
                .from(UserListByEvent.class)
                .where("user_list_by_event_user_list_id = ? AND user_list_by_event_event_id = ?",
                        userList.getId(),
                        eventId
                )
                .executeSingle();

        final UserListByEvent userListByEventToSave;

        if (userListByEventStored != null) {
            userListByEventStored.copyFrom(userListByEventToMap);
            userListByEventToSave = userListByEventStored;
        } else {
            userListByEventToSave = userListByEventToMap;
        }

        userListByEventToSave.save();
        return userList;
    }
}

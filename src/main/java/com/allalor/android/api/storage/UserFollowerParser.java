/*
 * Stores one entry of a user's follower list. The user is saved through UserListParser, then a
 * UserListByFollower row keyed by that user's id and the nick given at construction is updated or
 * inserted. Unlike the band and event parsers, it updates the stored row field by field instead of
 * copying a new object. The UserList is returned.
 */
package com.allalor.android.api.storage;

import com.activeandroid.query.Select;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.user.model.UserList;
import com.allalor.android.user.model.UserListByFollower;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserFollowerParser extends ResponseParser {

    private String followerNick;

    public UserFollowerParser(String followingNick) {
        // The constructor's argument is stored as followerNick, which is the nick matched in the
        // lookup below.
        this.followerNick = followingNick;
    }

    @Override
    public Object parseObject(JSONObject element) throws JSONException {
        // Defines the user list.
        final UserListParser userListParser = new UserListParser();
        final UserList userList = userListParser.parseUserList(element);

        // Defines the follow date
        final Calendar createdAt = parseCalendar(element.getString("followed_at"));

        final UserListByFollower userHashMap = new UserListByFollower(followerNick, userList, createdAt);

        final UserListByFollower userListStored = new Select().from(UserListByFollower.class)
                .where("user_list_by_user_follower_user_list_id = ? AND user_list_by_user_follower_user_nick = ?",
                        userList.getId(),
                        followerNick
                )
                .executeSingle();

        final UserListByFollower userToSave;

        if (userListStored != null) {
            userListStored.userList = userList;
            // A null createdAt keeps the follow time already stored instead of clearing it.
            if (createdAt != null) {
                userListStored.createdAt = createdAt.getTimeInMillis();
            }
            // updatedAt records when this row was last refreshed, in epoch milliseconds.
            userListStored.updatedAt = System.currentTimeMillis();
            userToSave = userListStored;
        } else {
            userToSave = userHashMap;
        }

        userToSave.save();
        return userList;
    }
}

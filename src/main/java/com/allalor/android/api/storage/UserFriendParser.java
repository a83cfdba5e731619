/*
 * Stores one entry of a user's friend list. The user is saved through UserListParser, then a
 * UserListByFriend row keyed by that user's id and the nick given at construction is refreshed
 * through updateUserList or newly inserted. The UserList is returned.
 */
package com.allalor.android.api.storage;

import com.activeandroid.query.Select;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.user.model.UserList;
import com.allalor.android.user.model.UserListByFriend;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserFriendParser extends ResponseParser {

    private String friendNick;

    public UserFriendParser(String followingNick) {
        // The constructor's argument is stored as friendNick, which is the nick matched in the
        // lookup below.
        this.friendNick = followingNick;
    }

    @Override
    public Object parseObject(JSONObject element) throws JSONException {
        // Defines the user list.
        final UserListParser userListParser = new UserListParser();
        final UserList userList = userListParser.parseUserList(element);

        // Defines the follow date
        final Calendar createdAt = parseCalendar(element.getString("followed_at"));

        final UserListByFriend userHashMap = new UserListByFriend(friendNick, userList, createdAt);

        final UserListByFriend userListStored = new Select().from(UserListByFriend.class)
                .where("user_list_by_user_friends_user_list_id = ? AND user_list_by_user_friends_user_nick = ?",
                        userList.getId(),
                        friendNick
                )
                .executeSingle();

        final UserListByFriend userToSave;

        if (userListStored != null) {
            // The new object built above is discarded on this path; the stored row receives the
            // user and the follow date instead.
            userListStored.updateUserList(userList, createdAt);
            userToSave = userListStored;
        } else {
            userToSave = userHashMap;
        }

        userToSave.save();
        return userList;
    }
}

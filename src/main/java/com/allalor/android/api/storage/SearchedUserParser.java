/*
 * Parses one search hit: it saves the user through UserListParser, then upserts a UserListSearched
 * row that carries the "sim" similarity score. The search row is keyed only by the user list id. A
 * user found again by another search therefore overwrites the earlier score instead of getting a
 * second row. The UserList is returned.
 */
package com.allalor.android.api.storage;

import com.activeandroid.query.Select;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.user.model.UserList;
import com.allalor.android.user.model.UserListSearched;

import org.json.JSONException;
import org.json.JSONObject;

public final class SearchedUserParser extends ResponseParser {

    @Override
    public Object parseObject(JSONObject element) throws JSONException {
        return parseSearchedUser(element);
    }

    private static UserList parseSearchedUser(final JSONObject element) throws JSONException {
        // Defines the user list.
        final UserListParser userListParser = new UserListParser();
        final UserList userList = userListParser.parseUserList(element);

        // A missing or non-numeric "sim" leaves the score at 0.
        double similarityIndex = 0;
        try {
            similarityIndex = element.getDouble("sim");
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        final UserListSearched userListSearchedToMap = new UserListSearched(userList, similarityIndex);

        UserListSearched userListSearchedStored = new Select()
                .from(UserListSearched.class)
                .where("user_list_searched_user_list_id = ? ", userList.getId())
                .executeSingle();

        final UserListSearched userListSearchedToSave;

        // The stored row keeps its own id; only the user link, the score and the refresh time
        // change.
        if (userListSearchedStored != null) {
            userListSearchedStored.userList = userListSearchedToMap.userList;
            userListSearchedStored.similarityIndex = similarityIndex;
            // updatedAt records when this row was last refreshed, in epoch milliseconds.
            userListSearchedStored.updatedAt = System.currentTimeMillis();
            userListSearchedToSave = userListSearchedStored;
        } else {
            userListSearchedToSave = userListSearchedToMap;
        }

        userListSearchedToSave.save();
        return userList;
    }
}

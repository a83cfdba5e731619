/*
 * Turns one band-follower JSON element into a stored link between the band nick given at
 * construction and a user. UserListParser.parseUserList first saves or refreshes the UserList row.
 * The link row is then looked up by that row's id and the band nick, and is either updated in
 * place through copyFrom or inserted. Callers get the UserList back, not the link.
 */
package com.allalor.android.api.storage;

import com.activeandroid.query.Select;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.user.model.UserList;
import com.allalor.android.user.model.UserListByBand;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class BandFollowerParser extends ResponseParser {

    private String bandNick;

    public BandFollowerParser(String bandNick) {
        this.bandNick = bandNick;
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

        final UserListByBand userListByBandToMap = new UserListByBand(bandNick, userList, followedAt);

        final UserListByBand userListByBandStored = new Select()
                .from(UserListByBand.class)
                .where("user_list_by_band_user_list_id = ? AND user_list_by_band_band_nick = ?",
                        userList.getId(),
                        bandNick
                )
                .executeSingle();

        final UserListByBand userListByBandToSave;

        if (userListByBandStored != null) {
            userListByBandStored.copyFrom(userListByBandToMap);
            userListByBandToSave = userListByBandStored;
        } else {
            userListByBandToSave = userListByBandToMap;
        }

        userListByBandToSave.save();
        return userList;
    }
}

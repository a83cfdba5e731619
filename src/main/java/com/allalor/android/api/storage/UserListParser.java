package com.allalor.android.api.storage;

import com.activeandroid.query.Select;
import com.allalor.android.data.location.Address;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.user.model.UserList;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a user summary and upserts it as a UserList row keyed by nick. The other parsers build on
 * this row.
 */
public final class UserListParser extends ResponseParser {

    @Override
    public Object parseObject(JSONObject element) throws JSONException {
        return parseUserList(element);
    }

    /**
     * Parse a {@link UserList} instance from a supplied {@link JSONObject}.
     *
     * @param e
     *         The supplied {@link JSONObject}.
     * @return A {@link UserList} instance.
     * @throws JSONException
     *         If the verification of the JSONObject fails.
     */
    public static UserList parseUserList(final JSONObject e) throws JSONException {
        // Defines the user name
        final String name = e.getString("name");

        // Defines the user nick
        final String nick = e.getString("nick");

        // Defines whether the user is following me
        boolean imFollowing = false;
        try {
            imFollowing = e.getBoolean("u_following_me");
        } catch (JSONException exc) { }

        // Defines the user creation date
        final Calendar createdAt = parseCalendar(e.getString("created_at"));

        String image = null;
        try {
            // This is the fallback image name from "img". An "img_amazoned" above 0 overrides it,
            // so 555 gives "555.jpg".
            image = e.getLong("img") + ".jpg";
        } catch (final JSONException ignored) { }

        long img_amazoned = 0;
        try {
            img_amazoned = e.getLong("img_amazoned");
            if (img_amazoned > 0) {
                image = img_amazoned + ".jpg";
            }
        } catch (Exception ignored) { }

        Address address = null;
        try {
            final String addressDesc = e.getString("caddress");
            // A missing "caddress", or any exception while parsing it, leaves the address null.
            if (addressDesc != null) {
                address = parseAddress(addressDesc);
            }
        } catch (Exception ignored) { }

        // There is one row per nick, so reusing the stored row keeps updates from inserting
        // duplicates.
        final UserList userListStored = new Select()
                .from(UserList.class)
                .where("user_list_nick = ?", nick)
                .executeSingle();

        final UserList userToSave;
        final UserList userToMap = new UserList(nick, name, imFollowing, image, img_amazoned > 0, address, createdAt);

        if (userListStored != null) {
            userListStored.assign(userToMap.nick, userToMap.getDisplayName(), userToMap.surname, userToMap.imFollowing,
                    userToMap.image, userToMap.isInAmazon, userToMap.getLocation(), userToMap.getCreatedAt());
            userToSave = userListStored;
        } else {
            userToSave = userToMap;
        }

        // Saving gives the row its database id, which callers use right away to key their link
        // tables.
        userToSave.save();
        return userToSave;
    }
}

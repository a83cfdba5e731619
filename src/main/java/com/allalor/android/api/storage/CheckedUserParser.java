/*
 * Parses one checked-in user for the event id given at construction and upserts a UserChecked row
 * keyed by nick and event id. Unlike the follower parsers, it reads the user fields itself instead
 * of going through UserListParser, and it returns the saved UserChecked. Only "nick" and
 * "created_at" are required; every other field falls back to null, false or 0 when it is missing.
 */
package com.allalor.android.api.storage;

import com.activeandroid.query.Select;
import com.allalor.android.data.location.Address;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.user.model.UserChecked;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckedUserParser extends ResponseParser {

    private String eventId;

    public CheckedUserParser(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public Object parseObject(JSONObject element) throws JSONException {
        return parseUser(element);
    }

    /**
     * Parse a {@link UserChecked} instance from a supplied {@link JSONObject}.
     *
     * @param e
     *         The supplied {@link JSONObject}.
     * @return A {@link UserChecked} instance.
     * @throws JSONException
     *         If the verification of the JSONObject fails.
     */
    private UserChecked parseUser(final JSONObject e) throws JSONException {
        // Defines the user name
        String name = null;
        try {
            name = e.getString("name");
        } catch (JSONException exc) {}

        // An empty name or the text "null" in any letter case is stored as null, so both "" and
        // "NULL" become null.
        if (name != null && (name.isEmpty() || name.equalsIgnoreCase("null"))) {
            name = null;
        }

        // Defines the user nick
        final String nick = e.getString("nick");

        String surname = null;
        try {
            surname = e.getString("surname");
        } catch (JSONException exc) {}

        // Surname follows the same rule as name.
        if (surname != null && (surname.isEmpty() || surname.equalsIgnoreCase("null"))) {
            surname = null;
        }

        // Defines the user creation date
        final Calendar createdAt = parseCalendar(e.getString("created_at"));

        // Defines whether the user is following me
        boolean imFollowing = false;
        try {
            imFollowing = e.getBoolean("u_following_me");
        } catch (Exception ignored) { }

        String message = null;
        try {
            message = e.getString("clue");
        } catch (JSONException ignored) {}

        String image = null;
        try {
            // An "img" of 42 gives "42.jpg"; a missing key leaves image null.
            image = e.getLong("img") + ".jpg";
        } catch (final JSONException ignored) { ignored.printStackTrace(); }

        long img_amazoned = 0;
        try {
            img_amazoned = e.getLong("img_amazoned");
            // An "img_amazoned" above 0, such as 7, replaces the name with "7.jpg" and makes
            // isInAmazon true below; 0 keeps the name taken from "img".
            if (img_amazoned > 0) {
                image = img_amazoned + ".jpg";
            }
        } catch (Exception ignored) { ignored.printStackTrace(); }

        Address address = null;
        try {
            final String addressDesc = e.getString("caddress");
            if (addressDesc != null) {
                address = parseAddress(addressDesc);
            }
        } catch (Exception ignored) { ignored.printStackTrace(); }

        // Matching on both nick and event id makes a repeated check-in overwrite the same row
        // instead of adding another one.
        final UserChecked userListStored = new Select()
                .from(UserChecked.class)
                .where("user_checked_user_nick = ? AND user_checked_event_id = ?", nick, eventId)
                .executeSingle();

        final UserChecked userToSave;
        final UserChecked userToMap = new UserChecked(eventId, nick, name, surname, message, image,
                img_amazoned > 0, imFollowing, address, createdAt);

        if (userListStored != null) {
            // Rebuilds the location from the stored address columns if it is not cached yet
            if (userToMap.location == null) {
                userToMap.location = new Address(userListStored.country, userListStored.state,
                        userListStored.town, userListStored.address, userListStored.zip);
            }
            // assign takes a Calendar, so the millisecond createdAt held by userToMap is wrapped
            // back into one.
            final Calendar createdAtCalendar = Calendar.getInstance();
            createdAtCalendar.setTimeInMillis(userToMap.createdAt);
            userListStored.assign(userToMap.eventId, userToMap.nick, userToMap.name,
                    userToMap.surname, userToMap.message, userToMap.image, userToMap.isInAmazon,
                    userToMap.imFollowing, userToMap.location, createdAtCalendar);
            userToSave = userListStored;
        } else {
            userToSave = userToMap;
        }

        // save updates the stored row when one was found and inserts the new one otherwise.
        userToSave.save();
        return userToSave;
    }
}

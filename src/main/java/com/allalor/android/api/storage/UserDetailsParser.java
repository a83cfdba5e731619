/*
 * Parses a user's profile response into a UserDetails row keyed by nick. The shared user fields go
 * through UserListParser first, which also saves the UserList row. The counts, common-nick lists,
 * image, bio and last checked events are then read. An existing row for the nick is overwritten
 * through assign; otherwise a new one is saved. The context passed at construction is only handed
 * to ListEventParser for the event list, and the saved UserDetails is returned.
 */
package com.allalor.android.api.storage;

import android.content.Context;

import com.activeandroid.query.Select;
import com.allalor.android.event.model.EventList;
import com.allalor.android.parser.event.ListEventParser;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.user.model.UserList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserDetailsParser extends ResponseParser {

    /**
     * Used only to build the ListEventParser below.
     */
    private Context context;

    public UserDetailsParser(Context context) {
        this.context = context;
    }

    @Override
    public Object parseObject(JSONObject element) throws JSONException {
        // This entry point returns the saved UserDetails, not the UserList that the other storage
        // parsers return.
        return parseUserDetails(element);
    }

    /**
     * Parse a {@link UserDetails} instance from a {@link JSONObject} supplied.
     *
     * @param e
     *         The {@link UserDetails} instance from a {@link JSONObject} supplied. The object needs
     *         to be in the right format to be able to build an object, otherwise the method will
     *         throw a {@link JSONException}.
     * @return A {@link UserDetails} instance.
     * @throws JSONException
     *         If the verification of the {@link JSONObject} failed.
     */
    private UserDetails parseUserDetails(final JSONObject e) throws JSONException {
        // The detail model shares most of the informations of the model. It's therefore reasonable
        // to parse the informations first.
        final UserListParser userListParser = new UserListParser();
        final UserList userList = userListParser.parseUserList(e);

        // Each total and its "u_" prefixed common count default to 0 when the key is missing or
        // not an int, because every parse failure in these blocks is swallowed.
        int bands = 0;
        try {
            bands = e.getInt("bands");
        } catch (Exception ignored) { }

        int commonBands = 0;
        try {
            commonBands = e.getInt("u_bands");
        } catch (Exception ignored) { }

        int followers = 0;
        try {
            followers = e.getInt("followers");
        } catch (Exception ignored) { }

        int commonFollowers = 0;
        try {
            commonFollowers = e.getInt("u_followers");
        } catch (Exception ignored) { }

        int followings = 0;
        try {
            followings = e.getInt("following");
        } catch (Exception ignored) { }

        int commonFolloinwgs = 0;
        try {
            commonFolloinwgs = e.getInt("u_following");
        } catch (Exception ignored) { }

        int friends = 0;
        try {
            friends = e.getInt("friends");
        } catch (Exception ignored) { }

        int commonFriends = 0;
        try {
            commonFriends = e.getInt("u_friends");
        } catch (Exception ignored) { }

        int events = 0;
        try {
            events = e.getInt("events_following");
        } catch (Exception ignored) { }

        int commonEvents = 0;
        try {
            commonEvents = e.getInt("u_event_following");
        } catch (Exception ignored) { }

        int checkins = 0;
        try {
            checkins = e.getInt("events_checked");
        } catch (Exception ignored) { }

        int commonCheckins = 0;
        try {
            commonCheckins = e.getInt("u_event_checked");
        } catch (Exception ignored) { }

        // A missing "is_following_me" reads as not following.
        boolean isFollowingMe = false;
        try {
            isFollowingMe = e.getBoolean("is_following_me");
        } catch (Exception ignored) { }

        // Each nick list stays null, not empty, when its array is absent, so a missing array can
        // be told apart from an empty one.
        ArrayList<String> commonBandsNickList = null;
        try {
            final JSONArray ub = e.getJSONArray("u_bands_nicks");
            commonBandsNickList = parseStringList(ub);
        } catch (JSONException exc) { }

        ArrayList<String> commonFollowersNickList = null;
        try {
            final JSONArray ub = e.getJSONArray("u_followers_nicks");
            commonFollowersNickList = parseStringList(ub);
        } catch (JSONException exc) { }

        ArrayList<String> commonFollowingsNickList = null;
        try {
            final JSONArray ub = e.getJSONArray("u_following_nicks");
            commonFollowingsNickList = parseStringList(ub);
        } catch (JSONException exc) { }

        ArrayList<String> commonFriendsNickList = null;
        try {
            final JSONArray uf = e.getJSONArray("u_friends_nicks");
            commonFriendsNickList = parseStringList(uf);
        } catch (JSONException exc) { }

        String image = null;
        try {
            // This is the fallback image name from "img_m_d". An "img_m_d_amazoned" above 0
            // overrides it below.
            image = e.getLong("img_m_d") + ".jpg";
        } catch (final JSONException ignored) { }

        long imged_amazoned = 0;
        try {
            // An amazoned value above 0 replaces the image name, so 987 gives "987.jpg". A 0
            // keeps the fallback image, and isInAmazon stays false.
            imged_amazoned = e.getLong("img_m_d_amazoned");
            if (imged_amazoned > 0) {
                image = imged_amazoned + ".jpg";
            }
        } catch (Exception ignored) { }

        // A missing bio stays null.
        String bio = null;
        try {
            bio = e.getString("bio");
        } catch (JSONException ignored) { }

        // Unlike the fields above, this call has no guard, so anything it throws leaves this
        // method after the UserList row has already been saved.
        final EventList lastCheckedEventList = new ListEventParser(context).parseListEvent(e);


        final UserDetails userDetailsToSave;
        final UserDetails userDetailsStored;
        // The isInAmazon flag comes from the same amazoned value that chose the image, so the flag
        // and the file name agree.
        final UserDetails userDetailsToMap = new UserDetails(userList.nick, userList, isFollowingMe, bands, commonBands, commonBandsNickList,
                friends, commonFriends, commonFriendsNickList, followers, commonFollowers, commonFollowersNickList, followings, commonFolloinwgs,
                commonFollowingsNickList, events, commonEvents, checkins, commonCheckins, bio, image, imged_amazoned > 0,
                lastCheckedEventList);

        // The lookup uses only the nick, so a fresh response for the same nick overwrites the row
        // found instead of adding one.
        userDetailsStored = new Select()
                .from(UserDetails.class)
                .where("user_details_nick = ?", userList.nick)
                .executeSingle();

        if (userDetailsStored != null) {
            // Every value is read back from userDetailsToMap, including the list getters, so the
            // stored row gets what the constructor built from this response.
            userDetailsStored.assign(userDetailsToMap.nick, userDetailsToMap.userList, userDetailsToMap.isFollowingMe, userDetailsToMap.bands,
                    userDetailsToMap.commonBand, userDetailsToMap.getCommonBandsList(), userDetailsToMap.friends, userDetailsToMap.commonFriends,
                    userDetailsToMap.getCommonFriendsList(), userDetailsToMap.followers, userDetailsToMap.commonFollowers,
                    userDetailsToMap.getCommonFollowersList(), userDetailsToMap.followings, userDetailsToMap.commonFollowings,
                    userDetailsToMap.getCommonFollowingsList(), userDetailsToMap.events, userDetailsToMap.commonEvents, userDetailsToMap.checkins,
                    userDetailsToMap.commonCheckins, userDetailsToMap.bio, userDetailsToMap.img, userDetailsToMap.isInAmazon,
                    userDetailsToMap.lastCheckedEventList);
            userDetailsToSave = userDetailsStored;
        } else {
            userDetailsToSave = userDetailsToMap;
        }

        // save updates the stored row when one was found and inserts the new one otherwise.
        userDetailsToSave.save();
        return userDetailsToSave;
    }
}

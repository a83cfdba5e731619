/*
 * Turns one band JSON object into a stored BandDetails row. It first runs BandListParser on the
 * same object, which saves the BandList row and its tags. It then reads each detail field in its
 * own try block, so a missing or mistyped key falls back to null, false or 0 and the parse still
 * goes on. The row is matched by band nick: an existing one is refreshed through update, otherwise
 * the newly built one is saved.
 */
package com.allalor.android.band.sync;

import android.content.Context;

import com.activeandroid.query.Select;
import com.allalor.android.band.model.BandDetails;
import com.allalor.android.band.model.BandList;
import com.allalor.android.response.ResponseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BandDetailsParser extends ResponseParser {

	private Context context;

	public BandDetailsParser(Context context) {
		super();
		this.context = context;
	}

	@Override
	public final Object parseObject(JSONObject object) throws JSONException {
		return parseBandDetails(object);
	}

	private BandDetails parseBandDetails(JSONObject object) throws JSONException {
		BandListParser blp = new BandListParser(context);
		BandList bandList = blp.parseBandList(object);

		boolean inAmazon = false;
		String imgMD = null;

		try {
			// The image name is the numeric id plus ".jpg", so 17 gives "17.jpg"; when the key is
			// missing imgMD stays null and update keeps the stored image.
			imgMD = String.valueOf(object.getLong("img_m_d")) + ".jpg";
		} catch (JSONException e1) {
		}

		// Parse highlight
		String highlight = null;
		try {
			// Reads the key spelled "higthlight"; when it is missing, highlight stays null and is
			// stored as null.
			highlight = object.getString("higthlight");
		} catch (JSONException e1) {
		}

		// Must come after img_m_d: an amazoned image above 0 replaces it and sets inAmazon.
		try {
			long imgAmazoned = object.getLong("img_m_d_amazoned");
			// With img_m_d 17 and img_m_d_amazoned 42 the result is "42.jpg" and inAmazon true,
			// while an amazoned value of 0 keeps "17.jpg" and false.
			inAmazon = imgAmazoned > 0;
			if (inAmazon) {
				imgMD = String.valueOf(imgAmazoned) + ".jpg";
			}
		} catch (Exception e) {
		}

		// Parse the number of common friends
		int uFriends = 0;
		try {
			uFriends = object.getInt("u_friends");
		} catch (Exception e) {
		}

		// Parse the nicknames of common friends
		ArrayList uFriendsNicks = null;
		try {
			JSONArray uFriendsNicksList = object.getJSONArray("u_friends_nicks");
			uFriendsNicks = parseStringList(uFriendsNicksList);
		} catch (JSONException e1) {
		}

		// Parse TOTAL USER CHECKINS
		int checkins = 0;
		try {
			checkins = object.getInt("checkins");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Parse TOTAL MY CHECKINS
		int uCheckins;
		try {
			uCheckins = object.getInt("u_checkins");
		} catch (Exception e) {
			uCheckins = 0;
			e.printStackTrace();
		}

		// TOTAL USER FOLLOWERS FOR EVENTS
		int followersInEvents;
		try {
			followersInEvents = object.getInt("followers_in_events");
		} catch (Exception e) {
			followersInEvents = 0;
		}

		// TOTAL MY FOLLOWERS FOR EVENTS
		int uFollowersInEvents = 0;
		try {
			uFollowersInEvents = object.getInt("u_followers_in_events");
		} catch (Exception e) {
			uFollowersInEvents = 0;
		}

		// USER CREATED EVENTS
		int createdEvents;
		try {
			createdEvents = object.getInt("created_events");
		} catch (Exception e) {
			createdEvents = 0;
		}

		// Update the stored entry if there is one, else save the new one
		BandDetails old = new Select().from(BandDetails.class).where("band_details_band_nick = ?", bandList.nick)
				.executeSingle();
		// Built even when a stored row exists, only to gather the parsed values; in that case it
		// is never saved, and its friend list is joined and split again before it reaches
		// old.update.
		BandDetails newBandDetails = new BandDetails(bandList.nick, followersInEvents, uFollowersInEvents, uFriends,
				uFriendsNicks, checkins, uCheckins, createdEvents, highlight, imgMD, bandList, inAmazon);
		if (old != null) {
			old.update(newBandDetails.bandNick, newBandDetails.totalFollowersInEvents, newBandDetails.iamFollowerInEvents,
					newBandDetails.commonFriends, newBandDetails.getFriends(), newBandDetails.totalCheckins,
					newBandDetails.myCheckins, newBandDetails.createdEvents, newBandDetails.highlight,
					newBandDetails.image, newBandDetails.bandList, newBandDetails.isInAmazon);
		} else {
			old = newBandDetails;
		}

		old.save();

		return old;
	}
}

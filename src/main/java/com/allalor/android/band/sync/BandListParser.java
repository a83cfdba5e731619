/*
 * Turns one band JSON object into a saved BandList row and links its genre tags. The keys name,
 * nick, followers, active_events, created_at and music_type are required, and a missing one throws
 * JSONException; u_following_me, mz, img and img_amazoned fall back to defaults. The row is
 * matched by nick, so an existing band is refreshed in place and keeps its id. Tag links are added
 * after the save, inside one transaction.
 */
package com.allalor.android.band.sync;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.allalor.android.band.model.BandList;
import com.allalor.android.band.model.BandTag;
import com.allalor.android.event.model.EventSummary;
import com.allalor.android.parser.event.NearbyEventParser;
import com.allalor.android.data.location.Address;
import com.allalor.android.model.Photo;
import com.allalor.android.model.Tag;
import com.allalor.android.response.ResponseParser;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BandListParser extends ResponseParser {

	private Context context;

	@Override
	public final Object parseObject(JSONObject object) throws JSONException {
		return parseBandList(object);
	}

	public BandListParser(Context context) {
		super();

		this.context = context;
	}

	public final BandList parseBandList(JSONObject object) throws JSONException {

		String name = object.getString("name");
		String nick = object.getString("nick");
		boolean following = false;
		try {
			following = object.getBoolean("u_following_me");
		} catch (JSONException e1) {
		}
		int followers = object.getInt("followers");
		int actives = object.getInt("active_events");
		Calendar createdAt = parseCalendar(object.getString("created_at"));

		Photo photo;
		try {
			// Any failure while reading mz leaves an empty Photo, whose createdAt and imageName
			// become the ad time and the ad image.
			photo = parseTopHighlight(object.getJSONObject("mz"));
		} catch (Exception e) {
			photo = new Photo();
		}

		String image = null;

		try {
			image = String.valueOf(object.getLong("img")) + ".jpg";
		} catch (JSONException e1) {
		}

		// An img_amazoned above 0 replaces img and sets inAmazon.
		boolean inAmazon;
		try {
			long imgAmazoned = object.getLong("img_amazoned");
			inAmazon = imgAmazoned > 0;
			if (inAmazon) {
				// img 17 with img_amazoned 42 gives "42.jpg" and inAmazon true; a missing or zero
				// img_amazoned keeps "17.jpg".
				image = String.valueOf(imgAmazoned) + ".jpg";
			}
		} catch (Exception e) {
			inAmazon = false;
		}

		EventSummary eventSummary = new NearbyEventParser(context).parseNearbyEvent(object);

		BandList newItem = new BandList(nick, name, image, following, eventSummary, followers, actives,
				createdAt, photo.createdAt, photo.imageName, inAmazon);

		BandList oldItem = new Select().from(BandList.class).where("band_list_band_nick = ?", nick).executeSingle();
		BandList resultedBand = null;

		if (oldItem != null) {
			// Rebuild the event summary from the stored columns when it is missing
			if (newItem.event == null) {
				if (oldItem.location == null) {
					oldItem.location = new Address(oldItem.country, oldItem.state, oldItem.town, oldItem.address,
							oldItem.zip);
				}
				// A loaded row carries no event object, so one is rebuilt from its stored event
				// columns and handed to update, which then sets oldItem.event and location again.
				newItem.event = new EventSummary(oldItem.eventListId, oldItem.eventListName, oldItem.createdAt,
						oldItem.date, oldItem.venue, oldItem.location, oldItem.doorsAt, oldItem.endAt);
			}
			oldItem.update(newItem.nick, newItem.getName(), newItem.image, newItem.following, newItem.event,
					newItem.followers, newItem.actives, newItem.getCreatedAt(), newItem.getAdsDate(), newItem.adsImage,
					newItem.isInAmazon);
			resultedBand = oldItem;
		} else {
			resultedBand = newItem;
		}

		resultedBand.save();

		// music_type is read only after the band is saved, so a missing key throws with the band
		// row already stored and no tags added.
		JSONArray genreList = object.getJSONArray("music_type");
		List<Tag> tags = parseTags(genreList);

		// If an exception skips setTransactionSuccessful, endTransaction rolls back every link the
		// loop inserted.
		ActiveAndroid.beginTransaction();
		try {

			for (Tag tag : tags) {
				BandTag item = new Select()
						.from(BandTag.class)
						.where("band_tags_band_id = ? AND band_tags_tag = ? ", resultedBand.getId(),
								tag.getId()).executeSingle();
				// Only tag links not already stored are added; existing links are never removed,
				// even when a genre leaves the list.
				if (item == null) {
					item = new BandTag(resultedBand, tag);
					item.save();
				}
			}

			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}

		return resultedBand;
	}
}

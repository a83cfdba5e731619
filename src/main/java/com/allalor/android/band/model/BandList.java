/*
 * Stores one band summary row in pb_band_list along with a flattened copy of its current event:
 * the event's id, name, venue, times and address go into plain columns, because the EventSummary
 * and Address objects are not columns. The second constructor writes its fields through update,
 * and each update call stamps updatedAt. Follower state, ad timing and image paths are derived
 * from the stored fields. Tags are read back from the BandTag rows that point at this row.
 */
package com.allalor.android.band.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.allalor.android.AppHelper;
import com.allalor.android.event.model.EventSummary;
import com.allalor.android.data.location.Address;
import com.allalor.android.utils.EventImageUrlBuilder;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

@Table(name = "pb_band_list")
public class BandList extends Model implements Serializable {

	@Column(name = "band_list_band_name")
	private String bandName;

	@Column(name = "band_list_band_nick")
	public String nick;

	@Column(name = "band_list_band_image")
	public String image;

	@Column(name = "band_list_band_following")
	public boolean following;

	@Column(name = "band_list_band_followers")
	public int followers;

	@Column(name = "band_list_band_actives")
	public int actives;

	/**
	 * Epoch millis until which the ad runs; update stores 0 when no ad time is given, and
	 * isAdsActive treats that as inactive.
	 */
	@Column(name = "band_list_ads")
	private long adsTime;

	@Column(name = "band_list_ads_img")
	public String adsImage;

	@Column(name = "band_list_is_in_amazon")
	public boolean isInAmazon;

	@Column(name = "band_list_event_list_id")
	public String eventListId;
	@Column(name = "band_list_event_list_name")
	public String eventListName;

	@Column(name = "band_list_event_list_venue")
	public String venue;

	// --------------------------------------------------------------
	// EVENT ID LIST
	// --------------------------------------------------------------

	@Column(name = "band_list_event_list_created_at")
	public long createdAt;

	@Column(name = "band_list_event_list_date")
	public long date;

	@Column(name = "band_list_event_list_doors_at")
	public long doorsAt;

	@Column(name = "band_list_event_list_end_at")
	public long endAt;

	@Column(name = "band_list_event_list_country")
	public String country;

	@Column(name = "band_list_event_list_state")
	public String state;

	@Column(name = "band_list_event_list_town")
	public String town;

	@Column(name = "band_list_event_list_address")
	public String address;

	@Column(name = "band_list_event_list_zip")
	public String zip;

	@Column(name = "band_list_created_at")
	private long createdTime;

	/**
	 * Not a column, so a row loaded from the table has no location until update sets one.
	 */
	public Address location;

	@Column(name = "band_list_updated_at")
	private long updatedAt;

	/**
	 * Not a column; BandListParser rebuilds it from the stored event columns when it refreshes a
	 * stored row.
	 */
	public EventSummary event;

	public BandList() {
		super();
	}

	public BandList(String nick, String name, String image, boolean following, EventSummary event, int followers,
			int actives, Calendar createdTime, Calendar adsTime, String adsImage, boolean isInAmazon) {
		super();
		update(nick, name, image, following, event, followers, actives, createdTime, adsTime, adsImage, isInAmazon);
	}

	/**
	 * image and adsImage are replaced only when non-null, and createdTime only when a Calendar is
	 * given, while a null adsTime resets the ad time to 0. A null event leaves every event column
	 * unchanged.
	 */
	public final void update(String nick, String name, String image, boolean following, EventSummary event, int followers,
			int actives, Calendar createdTime, Calendar adsTime, String adsImage, boolean isInAmazon) {
		this.nick = nick;
		this.bandName = name;
		if (image != null) {
			this.image = image;
		}
		this.following = following;
		if (event != null) {

			this.event = event;

			this.eventListId = event.listId;

			this.eventListName = event.name;

			this.venue = event.venue;

			this.createdAt = event.createdAt;

			this.endAt = event.endAt;

			this.date = event.date;

			this.doorsAt = event.doorsAt;

			// Fills a missing location from the event's own address fields; this writes into the
			// passed EventSummary, so the caller's object gains the location too.
			if (event.location == null) {
				event.location = new Address(event.country, event.state, event.town, event.address, event.zip);
			}

			if (event.location != null) {
				location = event.location;

				this.country = location.country;
				this.state = location.state;
				this.town = location.town;
				this.address = location.address;
				this.zip = location.zip;
			}

		}
		this.followers = followers;
		this.actives = actives;
		if (createdTime != null) {
			this.createdTime = createdTime.getTimeInMillis();
		}
		if (adsTime != null) {
			this.adsTime = adsTime.getTimeInMillis();
		} else {
			this.adsTime = 0;
		}
		if (adsImage != null) {
			this.adsImage = adsImage;
		}

		this.isInAmazon = isInAmazon;

		updatedAt = System.currentTimeMillis();
	}

	/**
	 * Prefixes a column suffix: "band_nick" gives "band_list_band_nick".
	 */
	public static String getColumnName(String columnName) {
		return "band_list_" + columnName;
	}

	/**
	 * Falls back to the nick when the name is null, empty or the text "null" in any letter case,
	 * so a name of "NULL" shows the nick.
	 */
	public final String getName() {
		return bandName != null && !bandName.isEmpty() && !bandName.equalsIgnoreCase("null") ? bandName : nick;
	}

	/**
	 * Sets the flag and moves the follower count by one; unfollowing lowers it only while it is
	 * above zero.
	 */
	public final void setFollowing(boolean following) {
		this.following = following;
		if (following) {
			followers++;
		} else {
			if (followers > 0) {
				followers--;
			}
		}

	}

	/**
	 * Converts the stored millis to a Calendar in the default time zone; an unset value of 0 gives
	 * the epoch.
	 */
	public final Calendar getCreatedAt() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(createdTime);
		return calendar;
	}

	/**
	 * Queries the BandTag rows whose band_tags_band_id points at this row and writes each as "#",
	 * its text and a space, so tags rock and pop give "#rock #pop ".
	 */
	public final String getTagsText() {
		StringBuilder sb = new StringBuilder();
		List<BandTag> tags = getMany(BandTag.class, "band_tags_band_id");
		for (BandTag tag : tags) {
			sb.append("#").append(tag.toString()).append(" ");
		}

		return sb.toString();
	}

	/**
	 * Calls getTagsText, so building this string runs a database query.
	 */
	@Override
	public String toString() {
		return bandName + ":" + nick + ":" + createdTime + "[" + followers + "] " + getTagsText() + "\n";
	}

	public final Calendar getAdsDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(adsTime);
		return calendar;
	}

	/**
	 * True only while the ad time lies in the future; the default of 0 is always in the past.
	 */
	public final boolean isAdsActive() {
		return adsTime > System.currentTimeMillis();
	}

	public static File getBandsDir() {
		return AppHelper.getSubDirectory("/bands/");
	}

	/**
	 * Passes the fixed "images/pro" path to EventImageUrlBuilder, with createdAt placed ahead of
	 * the image name.
	 */
	public static String getImagePath(String nickOrAdsImg, Calendar createdAt, String resolution, boolean inAmazon) {
		return EventImageUrlBuilder.buildImageUrl("images/pro", createdAt, nickOrAdsImg, resolution, inAmazon);
	}
}

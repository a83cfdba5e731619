/*
 * Persists the detail view of one band as an ActiveAndroid row in pb_band_details, linked to its
 * BandList row through a foreign-key column. Both constructors fill the fields through update, and
 * each update call stamps updatedAt with the current time. The common-friend nicks are stored as
 * one joined string column and are split back into a list on the first getFriends call.
 * setFollowing changes the counters in memory only, so a save is still needed to store them.
 */
package com.allalor.android.band.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.allalor.android.AppHelper;
import com.allalor.android.util.StringListCodec;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "pb_band_details")
public class BandDetails extends Model implements Serializable {

	@Column(name = "band_details_band_nick")
	public String bandNick;

	@Column(name = "band_details_band_total_followers_in_events")
	public int totalFollowersInEvents;

	@Column(name = "band_details_band_iam_follower_in_events")
	public int iamFollowerInEvents;

	@Column(name = "band_details_band_common_friends")
	public int commonFriends;

	@Column(name = "band_details_band_list_id")
	public BandList bandList;

	@Column(name = "band_details_common_friends_nicks")
	private String commonFriendsNicks;
	/**
	 * Not a column: holds the list split from commonFriendsNicks by the first getFriends call and
	 * is never written to the table.
	 */
	private ArrayList friends;

	@Column(name = "band_details_total_checkins")
	public int totalCheckins;

	@Column(name = "band_details_my_checkins")
	public int myCheckins;

	@Column(name = "band_details_updated_at")
	private long updatedAt;

	@Column(name = "band_details_band_created_events")
	public int createdEvents;

	@Column(name = "band_details_band_higthlight")
	public String highlight;

	@Column(name = "band_details_band_image")
	public String image;

	@Column(name = "band_details_is_in_amazon")
	public boolean isInAmazon;

	public static File getBandsDir() {
		return AppHelper.getSubDirectory("/bands/");
	}

	public BandDetails() {
	}

	public BandDetails(String bandNick, int totalFollowersInEvents, int iamFollowerInEvents, int commonFriends,
			ArrayList friends, int totalCheckins, int myCheckins, int createdEvents, String highlight, String images,
			BandList bandList, boolean isInAmazon) {
		super();
		this.update(bandNick, totalFollowersInEvents, iamFollowerInEvents, commonFriends, friends, totalCheckins,
				myCheckins, createdEvents, highlight, images, bandList, isInAmazon);
	}

	/**
	 * Every field except image is overwritten, even with null or zero; image changes only for a
	 * non-null value, so a refresh without an image keeps the stored one.
	 */
	public final void update(String bandNick, int totalFollowersInEvents, int iamFollowerInEvents, int commonFriends,
			ArrayList friends, int totalCheckins, int myCheckins, int createdEvents, String highlight, String images,
			BandList bandList, boolean isInAmazon) {
		this.bandNick = bandNick;
		this.iamFollowerInEvents = iamFollowerInEvents;
		this.totalFollowersInEvents = totalFollowersInEvents;
		this.highlight = highlight;
		this.bandList = bandList;
		this.commonFriends = commonFriends;
		this.commonFriendsNicks = StringListCodec.join(friends);
		this.totalCheckins = totalCheckins;
		this.myCheckins = myCheckins;
		this.createdEvents = createdEvents;
		this.isInAmazon = isInAmazon;
		if (images != null) {
			this.image = images;
		}

		updatedAt = System.currentTimeMillis();
	}

	/**
	 * Builds a cache column name from the prefix and the ads flag: prefix "list_" gives
	 * "band_details_list_ads" when useAds is true and "band_details_list_normal" when it is false.
	 */
	public static String getCacheColumn(String columnPrefix, boolean useAds) {
		return "band_details_" + columnPrefix + (useAds ? "ads" : "normal");
	}

	/**
	 * Following adds one to both counters; unfollowing takes one from each only while it is above
	 * zero, so counts of 0 and 3 become 0 and 2, never negative.
	 */
	public final void setFollowing(boolean following) {
		if (following) {
			iamFollowerInEvents++;
			totalFollowersInEvents++;
		} else {
			if (iamFollowerInEvents > 0)
				iamFollowerInEvents--;
			if (totalFollowersInEvents > 0)
				totalFollowersInEvents--;
		}

	}

	public final ArrayList getFriends() {
		if (friends == null) {
			friends = StringListCodec.split(commonFriendsNicks);
		}

		return friends;
	}

	@Override
	public String toString() {
		return this.bandList.toString() + " Seguidores: " + commonFriendsNicks;
	}
}

/*
 * Caches the profile details of one user nick, linked to its UserList row and to an EventList row.
 * It keeps counts of bands, friends, followers, followings, events and check-ins, each with a
 * common counterpart. The four lists of common nicks are stored as single ':'-joined string
 * columns: assign joins the incoming lists, and each getter splits its column back into a list on
 * first use and keeps the result in an unstored field. assign reads the image, flag and creation
 * time from the given UserList, so it needs a non-null one. setImFollowing changes the follow flag
 * on the linked UserList and adjusts the follower and friend counts to match.
 */
package com.allalor.android.user.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.allalor.android.event.model.EventList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

@Table(name = "pb_user_details")
public class UserDetails extends Model implements Serializable {
	@Column(name = "user_details_nick")
	public String nick;

	@Column(name = "user_details_user_list_id")
	public UserList userList;

	@Column(name = "user_details_is_following_me")
	public boolean isFollowingMe;

	@Column(name = "user_details_bands")
	public int bands;

	@Column(name = "user_details_common_band")
	public int commonBand;

	@Column(name = "user_details_common_band_nicks")
	private String commonBandNicks;
	/**
	 * assign only sets the joined string column; this list is filled by getCommonBandsList, and
	 * the same holds for the other three list fields.
	 */
	private ArrayList commonBandsList;

	@Column(name = "user_details_friends")
	public int friends;

	@Column(name = "user_details_common_friends")
	public int commonFriends;

	@Column(name = "user_details_common_friends_nicks")
	private String commonFriendsNicks;
	private ArrayList commonFriendsList;

	@Column(name = "user_details_followers")
	public int followers;

	@Column(name = "user_details_common_followers")
	public int commonFollowers;

	@Column(name = "user_details_common_followers_nicks")
	private String commonFollowersNicks;
	private ArrayList commonFollowersList;

	@Column(name = "user_details_followings")
	public int followings;

	@Column(name = "user_details_common_followings")
	public int commonFollowings;

	@Column(name = "user_details_common_following_nicks")
	private String commonFollowingNicks;
	private ArrayList commonFollowingsList;

	@Column(name = "user_details_events")
	public int events;

	@Column(name = "user_details_common_events")
	public int commonEvents;

	@Column(name = "user_details_checkins")
	public int checkins;

	@Column(name = "user_details_common_checkins")
	public int commonCheckins;

	@Column(name = "user_details_bio")
	public String bio;

	@Column(name = "user_details_img")
	public String img;

	@Column(name = "user_details_is_in_amazon")
	public boolean isInAmazon;

	@Column(name = "user_details_last_checked_event_list_id")
	public EventList lastCheckedEventList;

	@Column(name = "user_details_created_at")
	private long createdAt;

	@Column(name = "user_details_updated_at")
	private long updatedAt;

	public UserDetails() {
	}

	public UserDetails(String nick, UserList userList, boolean isFollowingMe, int bands, int commonBand,
			           ArrayList commonBandsList, int friends, int commonFriends, ArrayList commonFriendsList, int followers,
			           int commonFollowers, ArrayList commonFollowersList, int followings, int commonFollowings,
			           ArrayList commonFollowingsList, int events, int commonEvents, int checkins, int commonCheckins,
			           String bio, String img, boolean isInAmazon, EventList lastCheckedEventList) {
		assign(nick, userList, isFollowingMe, bands, commonBand, commonBandsList, friends, commonFriends,
				commonFriendsList, followers, commonFollowers, commonFollowersList, followings, commonFollowings,
				commonFollowingsList, events, commonEvents, checkins, commonCheckins, bio, img, isInAmazon, lastCheckedEventList);
	}

	/**
	 * img falls back to userList.image when it is null. The flag is taken from userList whenever
	 * the argument is false, so true from either source wins. createdAt always comes from the
	 * UserList row. A null userList throws NullPointerException at the createdAt line at the
	 * latest.
	 */
	public final void assign(String nick, UserList userList, boolean isFollowingMe, int bands, int commonBand,
			            ArrayList commonBandsList, int friends, int commonFriends, ArrayList commonFriendsList,
			            int followers, int commonFollowers, ArrayList commonFollowersList,
			            int followings, int commonFollowings, ArrayList commonFollowingsList,
			            int events, int commonEvents, int checkins, int commonCheckins,
			            String bio, String img, boolean isInAmazon, EventList lastCheckedEventList) {
		this.nick = nick;
		this.bands = bands;
		this.commonBand = commonBand;
		this.friends = friends;
		this.commonFriends = commonFriends;
		this.followers = followers;
		this.commonFollowers = commonFollowers;
		this.followings = followings;
		this.commonFollowings = commonFollowings;
		this.events = events;
		this.commonEvents = commonEvents;
		this.checkins = checkins;
		this.commonCheckins = commonCheckins;
		this.bio = bio;

		// Each list is stored in joined form, e.g. ["ann","bob"] becomes "ann:bob", and a null or
		// empty list becomes null.
		this.commonBandNicks = joinNicks(commonBandsList);
		this.commonFollowersNicks = joinNicks(commonFollowersList);
		this.commonFollowingNicks = joinNicks(commonFollowingsList);
		this.commonFriendsNicks = joinNicks(commonFriendsList);

		this.img = img;
		if (this.img == null)
			this.img = userList.image;
		this.isInAmazon = isInAmazon;
		if (!isInAmazon)
			this.isInAmazon = userList.isInAmazon;

		this.lastCheckedEventList = lastCheckedEventList;
		this.userList = userList;
		this.isFollowingMe = isFollowingMe;
		this.createdAt = userList.createdAt;
		this.updatedAt = System.currentTimeMillis();
	}
	
	/**
	 * If the stored string is null or empty, the result is null; null is not cached, so each call
	 * splits again. Otherwise later calls return the same list object, and changes a caller makes
	 * to it are not written back to the string column.
	 */
	public final ArrayList getCommonBandsList() {
		if (commonBandsList == null) {
			commonBandsList = splitNicks(this.commonBandNicks);
		}
		return this.commonBandsList;
	}
	
	/**
	 * Uses the same lazy split and caching as getCommonBandsList, here for the friends column.
	 */
	public final ArrayList getCommonFriendsList() {
		if (commonFriendsList == null)
			commonFriendsList = splitNicks(this.commonFriendsNicks);
		return this.commonFriendsList;
	}

	public final ArrayList getCommonFollowersList() {
		if (commonFollowersList == null)
			commonFollowersList = splitNicks(this.commonFollowersNicks);
		return this.commonFollowersList;
	}

	public final ArrayList getCommonFollowingsList() {
		if (commonFollowingsList == null)
			commonFollowingsList = splitNicks(this.commonFollowingNicks);
		return this.commonFollowingsList;
	}

	/**
	 * Following adds one follower and, if that user follows back, one friend. Unfollowing
	 * subtracts them only while followers is above zero, and friends only while it is above zero.
	 * Example: followers 3, friends 1, isFollowingMe true; setImFollowing(false) gives 2 and 0.
	 * The counts change on every call whatever the previous flag was, so two calls with true add
	 * two followers.
	 */
	public final void setImFollowing(boolean imFollowing) {
		userList.imFollowing = imFollowing;
		if (imFollowing) {
			this.followers++;
			if (isFollowingMe)
				friends++;
		}
		else {
			if (followers > 0) {
				this.followers--;
				if (isFollowingMe && friends > 0)
					friends--;
			}
		}
	}

	@Override
	public String toString() {
		// Uses the linked UserList's text, so it needs userList to be set.
		return userList.toString();
	}

	// Nicks are stored as a single ':'-separated string
	private static String joinNicks(ArrayList nicks) {
		// Appends each nick followed by ':' and then drops the last character: ["x","y"] builds
		// "x:y:" and returns "x:y". Null elements are appended as "null".
		String returnVal = null;
		if (nicks != null && nicks.size() > 0) {
			StringBuilder currJoinedNicks = new StringBuilder();
			for (String nick : (ArrayList<String>)nicks) {
				currJoinedNicks.append(nick).append(":");
			}
			returnVal = currJoinedNicks.toString().substring(0, currJoinedNicks.length() - 1);
		}
		return returnVal;
	}

	private static ArrayList splitNicks(String joinedNicks) {
		ArrayList splitNicks = null;
		// Null or empty strings give null, not an empty list.
		if (joinedNicks != null && joinedNicks.length() > 0) {
			// StringTokenizer skips empty tokens, so "a::b" gives ["a","b"], and a leading or
			// trailing ':' adds no entry.
			StringTokenizer nicks = new StringTokenizer(joinedNicks, ":");
			splitNicks = new ArrayList();
			while (nicks.hasMoreElements()) {
				splitNicks.add(nicks.nextToken());
			}
		}
		return splitNicks;
	}
}

/*
 * Stores the summary row for one user nick: name, surname, image, follow flag, the flattened
 * address columns and the creation and update times. The details, band, event, follower,
 * following, friend and search rows all point at it. assign overwrites image, address and
 * createdAt only when those arguments are non-null. getLocation rebuilds an Address from the
 * columns when the unstored addressInfo field is empty, as it is after a load. getImagePath passes
 * nick, creation time, image and the flag to EventImageUrlBuilder under "images/users".
 */
package com.allalor.android.user.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.allalor.android.AppHelper;
import com.allalor.android.data.location.Address;
import com.allalor.android.utils.EventImageUrlBuilder;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;

@Table(name = "pb_user_list")
public class UserList extends Model implements Serializable {
	@Column(name = "user_list_nick")
	public String nick;
	
	@Column(name = "user_list_name")
	private String name;

	@Column(name = "user_list_surname")
	public String surname;
	
	@Column(name = "user_list_image")
	public String image;
	
	@Column(name = "user_list_is_in_amazon")
	public boolean isInAmazon;
	
	@Column(name = "user_list_im_following")
	public boolean imFollowing;
	
	@Column(name = "user_list_country")
	private String country;

	@Column(name = "user_list_state")
	private String state;
	
	@Column(name = "user_list_town")
	private String town;
	
	@Column(name = "user_list_address")
	private String address;

	@Column(name = "user_list_zip")
	private String zip;
	
	/**
	 * This field is not a column, so after a load it is null until getLocation fills it from the
	 * five location strings.
	 */
	Address addressInfo;
	
	@Column(name = "user_list_created_at")
	long createdAt;
	
	@Column(name = "user_list_updated_at")
	private long updatedAt;
	
	public UserList() {	
	}

	public UserList(String nick, String name, boolean imFollowing, String image, boolean isInAmazon, 
			        Address addressInfo, Calendar createdAt) {
		// The constructor passes surname as null, so rows built this way have no surname until
		// assign is called again.
		assign(nick, name, null, imFollowing, image, isInAmazon, addressInfo, createdAt);
	}
	
	public final void assign(String nick, String name, String surname, boolean imFollowing, String image, boolean isInAmazon, 
	                    Address addressInfo, Calendar createdAt) {
		this.nick = nick;
		this.name = name;
		this.surname = surname;
		this.imFollowing = imFollowing;
		if (image != null)
			this.image = image;
		this.isInAmazon = isInAmazon;
		if (addressInfo != null) {
			this.addressInfo = addressInfo;
			this.country = addressInfo.country;
			this.state = addressInfo.state;
			this.town = addressInfo.town;
			this.address = addressInfo.address;
			this.zip = addressInfo.zip;
		}
		if (createdAt != null)
			this.createdAt = createdAt.getTimeInMillis();
		this.updatedAt = System.currentTimeMillis();
	}
	
	public final String getDisplayName() {
		// Falls back to nick when name is null, empty or the literal text "null" in any letter
		// case; for example, name "NULL" shows the nick.
		return ((name != null) && !name.isEmpty() && !name.equalsIgnoreCase("null")) ? name : nick;
	}
	
	public final String getImagePath() {
		return buildImagePath(this.nick, this.getCreatedAt(), this.image, this.isInAmazon);
	}
	
	public final Address getLocation() {
		if (addressInfo == null)
			addressInfo = new Address(country, state, town, address, zip);
		return addressInfo;
	}
	
	/**
	 * Returns a new Calendar on each call, so changing it does not change the row; a createdAt
	 * never set (0) gives the epoch start.
	 */
	public final Calendar getCreatedAt() {
		Calendar returnVal = Calendar.getInstance();
		returnVal.setTimeInMillis(createdAt);
		return returnVal;
	}
	
	@Override
	public String toString() {
		return "" + nick + ":" + name;
	}
	
	public static File getUsersDirectory() {
		return AppHelper.getSubDirectory("/users/");
	}

	/**
	 * For example, nick "ann" gives "user_list_ann".
	 */
	public static String userListKey(String nick) {
		return "user_list_" + nick;
	}

	public static String buildImagePath(String nick, Calendar createdAt, String imagePath, boolean isInAmazon) {
		return EventImageUrlBuilder.buildImageUrl("images/users", createdAt, nick, imagePath, isInAmazon);
	}
}

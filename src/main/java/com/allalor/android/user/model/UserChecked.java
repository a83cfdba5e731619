/*
 * Holds one check-in of a user to an event as an ActiveAndroid table row. Rows are filled by the
 * constructor or by calling assign again on an existing row. assign copies the given values, turns
 * the creation Calendar into epoch milliseconds and copies a non-null Address into the five
 * location string columns.
 */
package com.allalor.android.user.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.allalor.android.data.location.Address;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Cached row for a user checked in to an event. Location fields are flattened into columns so the
 * row can be queried without the Address object.
 */
@Table(name = "pb_user_checked")
public class UserChecked extends Model implements Serializable {
	@Column(name = "user_checked_user_nick")
	public String nick;

	@Column(name = "user_checked_event_id")
	public String eventId;

	@Column(name = "user_checked_user_name")
	public String name;

	@Column(name = "user_checked_user_surname")
	public String surname;

	@Column(name = "user_checked_user_image")
	public String image;

	@Column(name = "user_checked_is_in_amazon")
	public boolean isInAmazon;

	@Column(name = "user_checked_user_im_following")
	public boolean imFollowing;
	
	@Column(name = "user_checked_user_message")
	public String message;

	/**
	 * This field has no column annotation, so it is not stored; a row read back from the table has
	 * it null and only the five flattened strings set.
	 */
	public Address location;

	@Column(name = "user_checked_country")
	public String country;

	@Column(name = "user_checked_state")
	public String state;

	@Column(name = "user_checked_town")
	public String town;

	@Column(name = "user_checked_address")
	public String address;

	@Column(name = "user_checked_zip")
	public String zip;

	@Column(name = "user_checked_created_at")
	public long createdAt;

	@Column(name = "user_checked_updated_at")
	private long updatedAt;

	
	/**
	 * ActiveAndroid needs this no-argument constructor to build rows when it reads them from the
	 * table.
	 */
	public UserChecked() {
	}
	
	public UserChecked(String eventId, String nick, String name, String surname, String message, String image,
			           boolean isInAmazon, boolean imFollowing, Address addressInfo, Calendar createdAt) {
		assign(eventId, nick, name, surname, message, image, isInAmazon, imFollowing, addressInfo, createdAt);		
	}
	
	/**
	 * A null createdAt, image or addressInfo keeps the field's current value instead of clearing
	 * it, so calling assign again on a loaded row keeps its earlier timestamp, image and location.
	 * updatedAt is reset to the current time on every call.
	 */
	public final void assign(String eventId, String nick, String name, String surname, String message, String image,
			            boolean isInAmazon, boolean imFollowing, Address addressInfo, Calendar createdAt) {
		this.eventId = eventId;
		this.nick = nick;
		this.name = name;
		this.surname = surname;
		this.message = message;
		this.imFollowing = imFollowing;
		if (createdAt != null)
			this.createdAt = createdAt.getTimeInMillis();
		if (image != null)
			this.image = image;
		this.isInAmazon = isInAmazon;
		if (addressInfo != null) {
			this.location = addressInfo;
			this.country = addressInfo.country;
			this.state = addressInfo.state;
			this.town = addressInfo.town;
			this.address = addressInfo.address;
			this.zip = addressInfo.zip;
		}
		this.updatedAt = System.currentTimeMillis();		
	}	
	
	@Override
	public String toString() {
		// Null parts print as "null": nick "ann", name null and message "hi" give "ann:null:hi".
		return "" + nick + ":" + name + ":" + message; 
	}
}

/*
 * Links a user nick to one UserList row in a followers table, taking createdAt from the given time
 * and updatedAt from the clock at construction.
 */
package com.allalor.android.user.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Calendar;

@Table(name = "pb_user_list_by_user_followers")
public class UserListByFollower extends Model {
	@Column(name = "user_list_by_user_follower_user_nick")
	private String userNick;	
	
	@Column(name = "user_list_by_user_follower_user_list_id")
	public UserList userList;
	
	@Column(name = "user_list_by_user_follower_created_at")
	public long createdAt;
	
	@Column(name = "user_list_by_user_follower_updated_at")
	public long updatedAt;
	
	public UserListByFollower() {
	}

	public UserListByFollower(String userNick, UserList userList, Calendar askedTime) {
		this.userNick = userNick;
		this.userList = userList;
		if (askedTime != null)
			this.createdAt = askedTime.getTimeInMillis();
		this.updatedAt = System.currentTimeMillis();
	}
	
	/**
	 * Returns a new Calendar each call; a row built with a null time reports the epoch start,
	 * because createdAt stays 0.
	 */
	public final Calendar getCreatedAt() {
		Calendar returnVal = Calendar.getInstance();
		returnVal.setTimeInMillis(this.createdAt);
		return returnVal;
	}
}

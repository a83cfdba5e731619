/*
 * Links a user nick to a UserList row in a following table. This class has no Calendar getter, so
 * callers read the public millisecond fields directly.
 */
package com.allalor.android.user.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Calendar;

@Table(name = "pb_user_list_by_user_following")
public class UserListByFollowing extends Model {
	@Column(name = "user_list_by_user_following_user_nick")
	private String userNick;
	
	@Column(name = "user_list_by_user_following_user_list_id")
	public UserList userList;
	
	@Column(name = "user_list_by_user_following_created_at")
	public long createdAt;
	
	@Column(name = "user_list_by_user_following_updated_at")
	public long updatedAt;
	
	public UserListByFollowing() {
	}

	/**
	 * createdAt is the given time; updatedAt is the moment of construction.
	 */
	public UserListByFollowing(String userNick, UserList userList, Calendar askedTime) {
		this.userNick = userNick;
		this.userList = userList;
		// With a null time, createdAt keeps its default of 0 instead of taking the current time.
		if (askedTime != null)
			this.createdAt = askedTime.getTimeInMillis();
		this.updatedAt = System.currentTimeMillis();
	}
}

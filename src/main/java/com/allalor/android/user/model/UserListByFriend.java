/*
 * Links a user nick to a UserList row in a friends table. updateUserList points an existing row at
 * another UserList and refreshes its times while keeping the nick, so the row can be reused
 * instead of inserted again.
 */
package com.allalor.android.user.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Calendar;

@Table(name = "pb_user_list_by_user_friends")
public class UserListByFriend extends Model {
	@Column(name = "user_list_by_user_friends_user_nick")
	private String userNick;
	
	@Column(name = "user_list_by_user_friends_user_list_id")
	private UserList userList;
	
	@Column(name = "user_list_by_user_friends_created_at")
	private long createdAt;
	
	@Column(name = "user_list_by_user_friends_updated_at")
	private long updatedAt;
	
	public UserListByFriend() {
	}

	public UserListByFriend(String userNick, UserList userList, Calendar askedTime) {
		this.userNick = userNick;
		this.userList = userList;
		if (askedTime != null)
			this.createdAt = askedTime.getTimeInMillis();
		this.updatedAt = System.currentTimeMillis();
	}
	
	public final void updateUserList(UserList userList, Calendar askedTime) {
		this.userList = userList;
		// A null askedTime keeps the previous createdAt, while updatedAt still moves to the
		// current time.
		if (askedTime != null)
			this.createdAt = askedTime.getTimeInMillis();
		this.updatedAt = System.currentTimeMillis();
	}
}

/*
 * Links a band nick to a cached UserList row, with one table row per pair. copyFrom turns the
 * other row's creation milliseconds back into a Calendar and passes everything to the private
 * assign. The copy therefore gets the other row's nick, the same UserList reference and the same
 * createdAt, while updatedAt is set fresh.
 */
package com.allalor.android.user.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Calendar;

@Table(name = "pb_user_list_by_band")
public class UserListByBand extends Model {
	@Column(name = "user_list_by_band_band_nick")
	private String bandNick;
	
	@Column(name = "user_list_by_band_user_list_id")
	private UserList userList;
	
	@Column(name = "user_list_by_band_created_at")
	private long createdAt;
	
	@Column(name = "user_list_by_band_update_at")
	private long updatedAt;
	
	public UserListByBand() {
	}

	public UserListByBand(String bandNick, UserList user, Calendar createdAt) {
		this.assign(bandNick, user, createdAt);
	}
	
	public final void copyFrom(UserListByBand userListByBand) {
		String bandNick = userListByBand.bandNick;
		UserList user = userListByBand.userList;
		Calendar createdAt = Calendar.getInstance();
		createdAt.setTimeInMillis(userListByBand.createdAt);
		this.assign(bandNick, user, createdAt);
	}
	
	private void assign(String bandNick, UserList user, Calendar createdAt) {
		this.bandNick = bandNick;
		this.userList = user;
		// A null createdAt keeps the earlier value, which is 0 on a new object.
		if (createdAt != null)
			this.createdAt = createdAt.getTimeInMillis();
		this.updatedAt = System.currentTimeMillis();
	}
}

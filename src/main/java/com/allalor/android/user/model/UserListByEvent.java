/*
 * Links an event id to a cached UserList row in its own table. copyFrom goes through the same
 * private assign as the constructor: it copies the other row's event id, UserList reference and
 * creation time, which is rebuilt from milliseconds into a Calendar. updatedAt is stamped with the
 * current time.
 */
package com.allalor.android.user.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Calendar;

@Table(name = "pb_user_list_by_event")
public class UserListByEvent extends Model {
	@Column(name = "user_list_by_event_event_id")
	private String eventId;
	
	@Column(name = "user_list_by_event_user_list_id")
	private UserList userList;
	
	@Column(name = "user_list_by_event_created_at")
	private long createdAt;
	
	@Column(name = "user_list_by_event_update_at")
	private long updatedAt;	

	public UserListByEvent() {
	}
	
	public UserListByEvent(String eventId, UserList user, Calendar createdAt) {
		this.assign(eventId, user, createdAt);
	}
	
	public final void copyFrom(UserListByEvent userListByEvent) {
		String eventId = userListByEvent.eventId;
		UserList user = userListByEvent.userList;
		Calendar createdAt = Calendar.getInstance();
		createdAt.setTimeInMillis(userListByEvent.createdAt);
		this.assign(eventId, user, createdAt);
	}
	
	private void assign(String eventId, UserList user, Calendar createdAt) {
		this.eventId = eventId;
		this.userList = user;
		// If createdAt is null the old value stays, which is 0 for a row that was just built.
		if (createdAt != null)
			this.createdAt = createdAt.getTimeInMillis();
		this.updatedAt = System.currentTimeMillis();
	}
}

/*
 * Holds one search result: a UserList row with its similarity index. Both timestamps come from a
 * single clock read, so a new row has createdAt equal to updatedAt.
 */
package com.allalor.android.user.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "pb_user_list_searched")
public class UserListSearched extends Model {
	@Column(name = "user_list_searched_user_list_id")
	public UserList userList;
	
	@Column(name = "user_list_searched_simil_index")
	public double similarityIndex;
	
	@Column(name = "user_list_searched_created_at")
	private long createdAt;
	
	@Column(name = "user_list_searched_updated_at")
	public long updatedAt;
	
	public UserListSearched() {
	}
	
	public UserListSearched(UserList userList, double similarityIndex) {
		this.userList = userList;
		this.similarityIndex = similarityIndex;
		this.createdAt = System.currentTimeMillis();
		this.updatedAt = this.createdAt;
	}
}

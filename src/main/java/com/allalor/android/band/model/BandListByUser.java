/*
 * Records that a band list row was returned for a user nick, with creation and last-refresh times
 * in epoch millis.
 */
package com.allalor.android.band.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Links a band list entry to a user nick.
 */
@Table(name = "pb_band_list_by_user")
public class BandListByUser extends Model {

	@Column(name = "band_list_by_user_user_nick")
	private String userNick;

	@Column(name = "band_list_by_user_band_list_id")
	private BandList bandList;

	@Column(name = "band_list_by_user_created_at")
	private long createdAt;

	@Column(name = "band_list_by_user_updated_at")
	private long updatedAt;

	public BandListByUser() {
		super();
	}

	public BandListByUser(String userNick, BandList bandList) {
		super();

		this.userNick = userNick;
		this.bandList = bandList;
		this.createdAt = System.currentTimeMillis();
		this.updatedAt = this.createdAt;
	}

	/**
	 * Copies the band and the nick from the given entry and refreshes updatedAt, keeping this
	 * row's id and createdAt.
	 */
	public final void update(BandListByUser item) {
		bandList = item.bandList;
		userNick = item.userNick;
		updatedAt = System.currentTimeMillis();
	}
}

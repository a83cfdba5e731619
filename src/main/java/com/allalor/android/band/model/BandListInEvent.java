/*
 * Each update call sets both createdAt and updatedAt to the current time, and deleteOlderThan
 * removes the rows whose updatedAt falls before a cutoff.
 */
package com.allalor.android.band.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

/**
 * Links a band list entry to an event.
 */
@Table(name = "pb_band_list_in_event")
public class BandListInEvent extends Model {

	@Column(name = "band_list_in_event_event_id")
	private String eventId;

	@Column(name = "band_list_in_event_band_list_id")
	private BandList bandList;

	@Column(name = "band_list_in_event_update_at")
	private long updatedAt;

	@Column(name = "band_list_in_event_created_at")
	private long createdAt;

	public BandListInEvent() {
		super();
	}

	public BandListInEvent(String eventId, BandList bandList) {
		super();

		update(eventId, bandList);
	}

	/**
	 * Updates this entry with new values.
	 */
	public final void update(String eventId, BandList bandList) {
		this.eventId = eventId;
		this.bandList = bandList;

		this.updatedAt = this.createdAt = System.currentTimeMillis();
	}

	/**
	 * The argument is a cutoff timestamp in epoch millis, not an age: passing the current time
	 * minus 86400000 deletes every row not updated within the last day.
	 */
	public static void deleteOlderThan(long millis) {
		new Delete().from(BandListInEvent.class).where("band_list_in_event_update_at < ?", millis).execute();
	}
}

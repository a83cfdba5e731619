/*
 * Holds a search hit for a band list row with its similarity score; BandListSearchedParser
 * refreshes similarity and updatedAt on a repeat hit, while createdAt keeps the time of the first
 * one.
 */
package com.allalor.android.band.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Stores a band list entry found by a search, with its similarity index.
 */
@Table(name = "pb_band_list_searched")
public class BandListSearched extends Model {

	@Column(name = "band_list_searched_band_list_id")
	public BandList bandList;

	/**
	 * Read from the response key "sim"; 0.0 when that key is missing or unreadable.
	 */
	@Column(name = "band_list_searched_simil_index")
	public double similarity;

	@Column(name = "band_list_searched_created_at")
	private long createdAt;

	@Column(name = "band_list_searched_update_at")
	public long updatedAt;

	public BandListSearched() {
		super();
	}

	public BandListSearched(BandList bandList, double similarity) {
		super();

		this.bandList = bandList;
		this.similarity = similarity;
		this.createdAt = System.currentTimeMillis();
		this.updatedAt = this.createdAt;
	}
}

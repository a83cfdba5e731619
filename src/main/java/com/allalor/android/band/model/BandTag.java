/*
 * Joins a BandList row to a Tag row; BandList.getTagsText finds these rows through
 * band_tags_band_id and prints each through toString, which hands off to the tag.
 */
package com.allalor.android.band.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.allalor.android.model.Tag;

import java.io.Serializable;

@Table(name = "pb_band_tags")
public class BandTag extends Model implements Serializable {

	@Column(name = "band_tags_band_id")
	private BandList bandList;

	@Column(name = "band_tags_tag")
	public Tag tag;

	@Column(name = "band_tags_update_at")
	private long updatedAt;

	public BandTag() {
		super();
	}

	/**
	 * updatedAt is set only here, because BandListParser creates these rows but does not refresh
	 * existing ones.
	 */
	public BandTag(BandList mBandList, Tag mTag) {
		super();

		bandList = mBandList;
		tag = mTag;
		updatedAt = System.currentTimeMillis();
	}

	@Override
	public String toString() {
		return tag.toString();
	}
}

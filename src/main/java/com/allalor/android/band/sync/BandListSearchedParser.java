/*
 * Parses a band and stores it as a search hit with its similarity, keyed by the band row id, and
 * returns the BandList.
 */
package com.allalor.android.band.sync;

import android.content.Context;

import com.activeandroid.query.Select;
import com.allalor.android.band.model.BandList;
import com.allalor.android.band.model.BandListSearched;
import com.allalor.android.response.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class BandListSearchedParser extends ResponseParser {

	private Context context;

	public BandListSearchedParser(Context context) {
		super();

		this.context = context;
	}

	@Override
	public final Object parseObject(JSONObject object) throws JSONException {
		return parseSearched(object);
	}

	private BandList parseSearched(JSONObject object) throws JSONException {
		BandList bandList = new BandListParser(context).parseBandList(object);

		double sim;
		try {
			// A missing or non-numeric sim is logged and becomes 0.0.
			sim = object.getDouble("sim");
		} catch (Exception e) {
			e.printStackTrace();
			sim = 0.0;
		}
		BandListSearched bandListNew = new BandListSearched(bandList, sim);
		BandListSearched old = new Select().from(BandListSearched.class)
				.where("band_list_searched_band_list_id = ? ", bandList.getId())
				.executeSingle();
		// A repeat hit keeps its createdAt and takes the new similarity and the current time;
		// bandListNew is then dropped without being saved.
		if (old != null) {
			old.bandList = bandListNew.bandList;
			old.similarity = sim;
			old.updatedAt = System.currentTimeMillis();
		} else {
			old = bandListNew;
		}
		old.save();
		return bandList;
	}
}

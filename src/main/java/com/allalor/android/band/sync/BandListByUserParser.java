/*
 * Parses a band, then records or refreshes the link between that band and the user nick given at
 * construction, and returns the BandList rather than the link.
 */
package com.allalor.android.band.sync;

import android.content.Context;

import com.activeandroid.query.Select;
import com.allalor.android.band.model.BandList;
import com.allalor.android.band.model.BandListByUser;
import com.allalor.android.response.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class BandListByUserParser extends ResponseParser {

	private String userNick;
	private Context context;

	public BandListByUserParser(Context context, String userNick) {
		super();

		this.userNick = userNick;
		this.context = context;
	}

	@Override
	public final Object parseObject(JSONObject object) throws JSONException {
		BandList bandList = new BandListParser(context).parseBandList(object);

		BandListByUser bandListByUserNew = new BandListByUser(userNick, bandList);
		// The lookup needs bandList.getId(), which is set because parseBandList saves the band
		// before it returns; the band id and nick together select the stored link.
		BandListByUser bandListByUserOld = new Select().from(BandListByUser.class)
				.where("band_list_by_user_band_list_id = ? AND band_list_by_user_user_nick = ?", bandList.getId(), userNick)
				.executeSingle();
		if (bandListByUserOld != null) {
			bandListByUserOld.update(bandListByUserNew);
		} else {
			bandListByUserOld = bandListByUserNew;
		}
		bandListByUserOld.save();

		return bandList;
	}
}

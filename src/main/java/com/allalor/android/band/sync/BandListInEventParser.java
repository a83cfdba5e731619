/*
 * Parses a band, records or refreshes its link to the event id given at construction, and returns
 * the BandList; the event id and band row id together key the lookup.
 */
package com.allalor.android.band.sync;

import android.content.Context;

import com.activeandroid.query.Select;
import com.allalor.android.band.model.BandList;
import com.allalor.android.band.model.BandListInEvent;
import com.allalor.android.response.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class BandListInEventParser extends ResponseParser {

	private String eventId;
	private Context context;

	public BandListInEventParser(Context context, String eventId) {
		super();

		this.eventId = eventId;
		this.context = context;
	}

	@Override
	public final Object parseObject(JSONObject object) throws JSONException {

		BandList bandList = new BandListParser(context).parseBandList(object);

		BandListInEvent bandListInEventNew = new BandListInEvent(eventId, bandList);
		BandListInEvent bandListInEventOld = new Select().from(BandListInEvent.class)
				.where("band_list_in_event_event_id = ? AND band_list_in_event_band_list_id = ?", eventId, bandList.getId())
				.executeSingle();
		// A new link object is built before the lookup but saved only when no stored link exists;
		// otherwise the stored one is updated, which also resets its createdAt to now.
		if (bandListInEventOld != null) {
			bandListInEventOld.update(eventId, bandList);
		} else {
			bandListInEventOld = bandListInEventNew;
		}
		bandListInEventOld.save();

		return bandList;
	}
}

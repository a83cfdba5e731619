/*
 * Parses an event with EventParser, which already stores the EventList, and then stores an
 * EventListByBand row that ties that event to the band nick given at construction.
 */
package com.allalor.android.parser.event;

import android.content.Context;

import com.activeandroid.query.Select;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.event.model.EventList;
import com.allalor.android.event.model.EventListByBand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta clase se utiliza al consultar la lista de EventList de una banda determinada
 */
public final class BandEventListParser extends ResponseParser{
	
	private String bandNick;
	private Context context;
	
	public BandEventListParser(Context context, String bandNick) {
		this.bandNick = bandNick;
		this.context = context;
	}
	
	@Override
	public final Object parseObject(JSONObject jsonObject) throws JSONException {
		EventList eventList = new EventParser(context).parseEvent(jsonObject);
		EventListByBand eventListByBand = new EventListByBand(bandNick, eventList);
 
		// The match needs both the event id and the band nick, so one event can have a separate
		// row for each band. A row that is found is relinked in place and saved, instead of a
		// duplicate being inserted.
		EventListByBand eventListByBandBuffer = new Select().from(EventListByBand.class)
				.where("event_list_by_band_event_list_id = ? AND " +
						"event_list_by_band_band_nick = ?", 
				eventList.getId(), bandNick).executeSingle();
				
		if ( eventListByBandBuffer != null ) {
			eventListByBandBuffer.link(eventListByBand.bandNick, eventListByBand.eventList);
		} else {
			eventListByBandBuffer = eventListByBand;
		}
		
		eventListByBandBuffer.save();
		
		// The caller gets the EventList, not the link row.
		return eventList;
	}
}

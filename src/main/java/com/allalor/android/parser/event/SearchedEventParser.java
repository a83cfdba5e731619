/*
 * Parses an event with EventParser, which stores the EventList, and then stores one
 * EventListSearched row for that event id. Any failure while parsing returns null and saves no
 * search row.
 */
package com.allalor.android.parser.event;

import android.content.Context;

import com.activeandroid.query.Select;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.event.model.EventList;
import com.allalor.android.event.model.EventListSearched;

import org.json.JSONObject;

/**
 * Esta clase parsea un evento buscado y lo guarda como EventListSearched
 */
public final class SearchedEventParser extends ResponseParser {
	
	private Context context;
	
	public SearchedEventParser(Context context) {
		this.context = context;
	}
	
	@Override
	public final Object parseObject(JSONObject jsonObject) {
		return parseSearchedEvent(jsonObject);
	}
		
	private EventList parseSearchedEvent(JSONObject jsonObject) {
		EventList eventList;
		try {
			eventList = new EventParser(context).parseEvent(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		EventListSearched eventListSearched = new EventListSearched(eventList);

		EventListSearched eventListSearchedBuffer = new Select().from(EventListSearched.class)
				.where("event_list_searched_event_list_id = ? ", 
						eventList.getId()).executeSingle();
		
		// A row that is found is refreshed in place, so no duplicate is inserted: it points at the
		// new EventList, its similarityIndex is reset to 0.0 and its updatedAt is set to now.
		if ( eventListSearchedBuffer != null ) {
			eventListSearchedBuffer.eventList = eventListSearched.eventList;
			eventListSearchedBuffer.similarityIndex = 0.0;
			eventListSearchedBuffer.updatedAt = System.currentTimeMillis();
		} else {
			eventListSearchedBuffer = eventListSearched;
		}
		
		eventListSearchedBuffer.save();
		
		// Returns the EventList, not the search row.
		return eventList;
	}
}

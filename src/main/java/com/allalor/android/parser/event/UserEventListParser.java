/*
 * Parses an event with EventParser, which stores the EventList, and then stores an EventListByUser
 * row that ties the event to the user nick given at construction.
 */
package com.allalor.android.parser.event;

import android.content.Context;

import com.activeandroid.query.Select;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.event.model.EventList;
import com.allalor.android.event.model.EventListByUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class parses an EventListByUser from an event JSON object
 */
public final class UserEventListParser extends ResponseParser{
	

	private String userNick;
	private Context context;
	
	public UserEventListParser(Context context, String userNick) {
		this.userNick = userNick;
		this.context = context;
	}
	
	@Override
	public final Object parseObject(JSONObject jsonObject) throws JSONException {
		EventList eventList = new EventParser(context).parseEvent(jsonObject);
		EventListByUser eventListByUser = new EventListByUser(userNick, eventList);
 
		// Matching on both the event id and the user nick gives one row per user and event. A row
		// that is found takes the new values through copyFrom and is saved, instead of a duplicate
		// being inserted.
		EventListByUser eventListByUserBuffer = new Select().from(EventListByUser.class)
				.where("event_list_by_user_event_list_id = ? AND " +
						"event_list_by_user_user_nick = ?", 
				eventList.getId(), userNick).executeSingle();
				
		if ( eventListByUserBuffer != null ) {
			eventListByUserBuffer.copyFrom(eventListByUser);

		} else {
			eventListByUserBuffer = eventListByUser;
		}
		
		eventListByUserBuffer.save();
		
		// Callers get the EventList, not the user link row.
		return eventList;
	}
}

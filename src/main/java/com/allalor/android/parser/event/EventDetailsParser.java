package com.allalor.android.parser.event;

import android.content.Context;

import com.activeandroid.query.Select;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.event.model.EventDetails;
import com.allalor.android.event.model.EventList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventDetailsParser extends ResponseParser {

	private Context context;
	
	public EventDetailsParser(Context context) {
		this.context = context;
	}
	
	@Override
	public final Object parseObject(JSONObject jsonEventDetails) throws JSONException {
		return parseEventDetails(jsonEventDetails);
	}
	
	
	/**
	 * Builds the EventList through EventParser first, which already saves it, so a missing "id"
	 * throws before any details are read. Every other field is optional, so a partial response
	 * still yields details.
	 */
	private EventDetails parseEventDetails(JSONObject jsonEventDetails) throws JSONException {
		//Creamos la lista del evento	
		EventList event = new EventParser(context).parseEvent(jsonEventDetails);
		//Extraemos los puntos de venta
		ArrayList<String> salePoints;
		try {
			salePoints = parseStringList(jsonEventDetails.getJSONArray("sale_points"));
		} catch (JSONException e) {
			salePoints = null;
		}
		//Extraemos el número de amigos
		int numUserFriends;
		try {
			numUserFriends = jsonEventDetails.getInt("u_friends");
		} catch (JSONException e) {
			// -1 means "not sent" and keeps that apart from a real count of zero friends.
			numUserFriends = -1;
		}
		//Extraemos el número de amigos que han hecho check in
		int numFriendsChecked;
		try {
			numFriendsChecked = jsonEventDetails.getInt("friends_checked");
		} catch (JSONException e) {
			numFriendsChecked = -1;
		}
		//Extraemos el campo de img_m_d
		String image = null;
		try {
			image = String.valueOf(jsonEventDetails.getLong("img_m_d")) + ".jpg";
		} catch (JSONException e) {
			image = null;
		}
		//Intentamos extraer las fotos de amazon
		long photoId = 0;
		// An "img_m_d_amazoned" above 0 overrides "img_m_d": 123 and 456 give "456.jpg", and
		// photoId > 0 sets the last constructor flag.
		try {
			photoId = jsonEventDetails.getLong("img_m_d_amazoned");
			if (photoId > 0) {
				image = String.valueOf(photoId) + ".jpg";
			}
		} catch (Exception exception) {
			
		}
		//Registramos los amigos que ya han hecho check in
		ArrayList<String> friendsCheckedUsers;
		try {
			friendsCheckedUsers = parseStringList(jsonEventDetails.getJSONArray("u_checkers_nick"));
		} catch (JSONException e) {
			friendsCheckedUsers = null;
		}
		//Registramos los nicks de los amigos
		ArrayList<String> userFriendsList;
		try {
			userFriendsList = parseStringList(jsonEventDetails.getJSONArray("u_friends_nicks"));
		} catch (JSONException e) {
			userFriendsList = null;
		}
		
		//Creamos EventDetails
		EventDetails eventDetails = new Select().from(EventDetails.class)
				.where("event_details_id = ?", event.listId).executeSingle();
		
		// The details row shares the event id, so an existing row is refreshed through copyFrom
		// and save() updates it instead of adding a second one.
		EventDetails eventDetailsBuffer = new EventDetails(event.listId, event, salePoints, friendsCheckedUsers, userFriendsList, image, numUserFriends, numFriendsChecked, photoId>0);
		
		if (eventDetails != null) {
			eventDetails.copyFrom(eventDetailsBuffer);
		} else {
			eventDetails = eventDetailsBuffer;
		}
		
		eventDetails.save();
		
		return eventDetails;
	}

}

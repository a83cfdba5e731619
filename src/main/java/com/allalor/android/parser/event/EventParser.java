/*
 * Builds an EventList from an event JSON object whose field names have no prefix, and stores it.
 * parseEvent reads each field on its own and turns a missing or malformed value into a default
 * (null, -1, false or an empty Photo), so one bad field doesn't lose the event. It builds a name
 * when none is usable, then merges the result into the row stored under the same id. The band,
 * user and search parsers call parseEvent and then save their own link rows for the event it
 * returns.
 */
package com.allalor.android.parser.event;

import android.content.Context;
import android.location.Location;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.allalor.android.R;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.event.model.EventList;
import com.allalor.android.data.location.Address;
import com.allalor.android.model.Photo;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventParser extends ResponseParser {

	/**
	 * Used only to load the name format strings in buildEventName.
	 */
	private Context context;
	
	public EventParser(Context context) {
		this.context = context;
	}
	
	@Override
	public final Object parseObject(JSONObject jsonObject) throws JSONException {
		return parseEvent(jsonObject);
	}

	/**
	 * Reading "id" is the only unguarded step, so without that field a JSONException leaves
	 * parseEvent and nothing is stored; every other field falls back to a default.
	 */
	public final EventList parseEvent(JSONObject jsonEvent) throws JSONException {
		//Recuperamos los atributos que queremos utilizar
		String id = jsonEvent.getString("id");
		Calendar createdAt;
		try {
			createdAt = parseCalendar(jsonEvent.getString("created_at"));
		} catch (JSONException e) {
			e.printStackTrace();
			createdAt = null;
		}
		
		Photo topHighlight;
		
		try {
			topHighlight = parseTopHighlight(jsonEvent.getJSONObject("mz"));
		} catch (Exception e) {
			topHighlight = new Photo();
		}
		
		Calendar initAt;
		try {
			initAt = parseCalendar(jsonEvent.getString("init_at"));
		} catch (JSONException e) {
			e.printStackTrace();
			initAt = null;
		}
		
		boolean userFollowing;
		try {			
			userFollowing = jsonEvent.getBoolean("u_following_me");
		} catch (JSONException e) {
			userFollowing = false;
		}
		
		int followers;
		try {
			followers = jsonEvent.getInt("followers");
		} catch (JSONException e) {
			followers = -1;
		}
		
		int checkers;
		try {
			checkers = jsonEvent.getInt("checkers");
		} catch (JSONException e) {
			checkers = -1;
		}
		
		String venue;
		try {
			venue = jsonEvent.getString("v_name");
		} catch (JSONException e) {
			venue = null;
		}
		
		Calendar doorsAt;
		try {
			doorsAt = parseCalendar(jsonEvent.getString("doors_at"));
		} catch (JSONException e) {
			doorsAt = null;
		}
		
		Calendar endAt;
		try {
			endAt = parseCalendar(jsonEvent.getString("end_at"));
		} catch (JSONException e) {
			endAt = null;
		}
		
		// Without a usable "v_latlng", the fallback Location keeps the coordinates a new Location
		// starts with, and those are what get stored.
		Location location; 
		try {
			location = parseLocation(jsonEvent.getString("v_latlng"));
		} catch (Exception e) {
			location = new Location("NO_LOCATION");
		}
		
		Calendar clueCreatedAt;
		try {
			clueCreatedAt = parseCalendar(jsonEvent.getString("u_checked_me"));
		} catch (JSONException e) {
			clueCreatedAt = null;
		}
		
		String clueMessage;
		try {
			clueMessage = jsonEvent.getString("u_clue_me");
		} catch (JSONException e) {
			clueMessage = null;
		}
		
		ArrayList<String> bandList; 
		try {
			bandList = parseStringList(jsonEvent.getJSONArray("band_list"));
		} catch (JSONException e) {
			bandList = null;
		}
		
		Address vCaddress;
		try {
			String caddressString = jsonEvent.getString("v_caddress");
			if(caddressString != null) {	
				vCaddress = parseAddress(caddressString);
			} else {
				vCaddress = null;
			}
			
		} catch(Exception e) {
			vCaddress = null;
			e.printStackTrace();
		}
			
		String name;
		try {
			name = jsonEvent.getString("name");
		} catch (JSONException e) {
			name = buildEventName(bandList, id, vCaddress);
		}
		
		// org.json returns the text "null" for a JSON null, so a null, empty or "null" name is
		// treated like a missing one and rebuilt from the bands and the address.
		if(name == null || name.isEmpty() || name.equalsIgnoreCase("null")) {
			name = buildEventName(bandList, id, vCaddress);
		}
		
		//Extraemos la imagen del evento
		String image = null;
		// img_m_l is read as a number, so 123 gives "123.jpg"; a missing or non-numeric value
		// leaves image null.
		try {
			image = String.valueOf(jsonEvent.getLong("img_m_l")) + ".jpg";
		} catch (JSONException e) {
			image = null;
		}
		
		//Intentamos extraer las fotos de amazon; si las hay, tienen preferencia
		long photoId = 0;
		// An "img_m_l_amazoned" id above 0 takes precedence over "img_m_l", and photoId > 0
		// records that.
		try {
			photoId = jsonEvent.getLong("img_m_l_amazoned");
			if (photoId > 0) {
				image = String.valueOf(photoId) + ".jpg";
			}
		} catch (Exception exception) {
			
		}
		
		// The look-up and the insert run in one transaction, so parsers on other request
		// threads can't both insert the same event.
		ActiveAndroid.beginTransaction();
		try {
			//Recuperando EventList de la bbdd
			EventList eventList = new Select().from(EventList.class)
					.where("event_list_id = ?", id).executeSingle();
			//Generando EventList nueva
			EventList eventListBuffer = new EventList(id, name, createdAt, initAt, venue, image, followers, checkers, userFollowing, vCaddress, doorsAt, endAt, location.getLatitude(), location.getLongitude(), clueCreatedAt, clueMessage, topHighlight.createdAt, topHighlight.imageName, photoId>0);
			//Realizamos el copyFrom
			if ( eventList != null ) {
				// copyFrom updates the row that was already loaded, so it keeps its database
				// identity and save updates it instead of inserting a second row for the same id.
				eventList.copyFrom(eventListBuffer);
			} else {
				eventList = eventListBuffer;
			}
			//Guardamos en bbdd
			eventList.save();
			// This is marked successful only after save returns; if the look-up or save throws,
			// endTransaction in the finally block rolls the work back.
			ActiveAndroid.setTransactionSuccessful();
			return eventList;
		} finally {
			ActiveAndroid.endTransaction();
		}
	}
	
	/**
	 * Builds the name for events without a usable one. One band gives the one-band format, two
	 * bands the two-band format, and more than two the three-band format filled with only the
	 * first two names. An empty or missing list gives "Evento " plus the id. Band names are
	 * upper-cased.
	 */
	private String buildEventName(ArrayList<String> bandList, String id, Address vCaddress ) {
		String name;
		if (bandList != null) {
			if(bandList.size() == 1) {
				name = context.getString(R.string.event_name_from_1_bands, bandList.get(0).toUpperCase());
			} else if(bandList.size() == 2) {
				name = context.getString(R.string.event_name_from_2_bands, bandList.get(0).toUpperCase(), bandList.get(1).toUpperCase());
			} else if(bandList.size() > 2) {
				name = context.getString(R.string.event_name_from_3_bands, bandList.get(0).toUpperCase(), bandList.get(1).toUpperCase());
			} else {
				name = "Evento " + id;
			}
		}else {
			name = "Evento " + id;
		}
		
		// Adds a place suffix. When town and city are both valid and equal ignoring case, the town
		// format is used with the city. When both are valid but differ, the city format is used
		// with the city and then the town, so town "x" and city "y" give "Y" then "X". When only
		// one is valid, the town format is used with that one.
		if(vCaddress != null) {
			String vTown = vCaddress.town;
			String vCity = vCaddress.city;
			
			if(vTown != null && !vTown.isEmpty() && !vTown.equalsIgnoreCase("null")) {
				if(vCity != null && !vCity.isEmpty() && !vCity.equalsIgnoreCase("null")) {
					if(vTown.equalsIgnoreCase(vCity)){
						name = name + " " + context.getString(R.string.event_name_from_bands_town, vCity.toUpperCase());
					} else {
						name = name + " " + context.getString(R.string.event_name_from_bands_city, vCity.toUpperCase(), vTown.toUpperCase());
					}
				} else {
					 name = name + " " + context.getString(R.string.event_name_from_bands_town, vTown.toUpperCase());
				}
			} else if(vCity != null && !vCity.isEmpty() && !vCity.equalsIgnoreCase("null")) {
				name = name + " " + context.getString(R.string.event_name_from_bands_town, vCity.toUpperCase());
			}
		}
		return name;
	}
}

/*
 * Builds and stores an EventList from the lc_-prefixed form of an event, in the same steps as
 * EventParser: each field is read on its own with a default, a name is built when none is usable,
 * and the result is merged into the stored row inside one transaction. Unlike EventParser, it
 * throws nothing, because a missing id becomes a fixed placeholder, so parseObject declares no
 * JSONException.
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

public final class ListEventParser extends ResponseParser {

	/**
	 * Used only to load the name format strings in buildEventName.
	 */
	private Context context;

	public ListEventParser(Context context) {
		this.context = context;
	}

	@Override
	public final Object parseObject(JSONObject jsonEvent) {
		return parseListEvent(jsonEvent);
	}

	/**
	 *	La diferencia con este Parser y el de EventParser, es que a este Parser
	 *	le llegan los datos del EventList con nombres distintos (prefijo lc_).
	 */
	public final EventList parseListEvent(JSONObject jsonEvent)  {
		//Recuperamos los atributos que queremos utilizar
		String id;
		// A missing "lc_id", or one sent as JSON null (read back as "null"), becomes "noevent", so
		// every such event is stored in, and overwrites, the one row with that id.
		try {
			id = jsonEvent.getString("lc_id");
			id = id.equalsIgnoreCase("null")?"noevent":id;
		} catch (JSONException e1) {
			id = "noevent";
		}

		Calendar createdAt;
		try {
			createdAt = parseCalendar(jsonEvent.getString("lc_created_at"));
		} catch (JSONException e) {
			createdAt = null;
		}

		Photo topHighlight;

		// Any failure reading or parsing "lc_mz" gives an empty Photo, and its createdAt and
		// imageName go into the EventList.
		try {
			topHighlight = parseTopHighlight(jsonEvent.getJSONObject("lc_mz"));
		} catch (Exception e) {
			topHighlight = new Photo();
		}

		Calendar initAt;
		try {
			initAt = parseCalendar(jsonEvent.getString("lc_init_at"));
		} catch (JSONException e) {
			initAt = null;
		}

		boolean userFollowing;
		try {
			userFollowing = jsonEvent.getBoolean("u_lc_following_me");
		} catch (JSONException e) {
			userFollowing = false;
		}

		int followers;
		try {
			followers = jsonEvent.getInt("lc_followers");
		} catch (JSONException e) {
			followers = -1;
		}

		int checkers;
		try {
			checkers = jsonEvent.getInt("lc_checkers");
		} catch (JSONException e) {
			checkers = -1;
		}

		String venue;
		try {
			venue = jsonEvent.getString("lc_v_name");
		} catch (JSONException e) {
			venue = null;
		}

		Calendar doorsAt;
		try {
			doorsAt = parseCalendar(jsonEvent.getString("lc_doors_at"));
		} catch (JSONException e) {
			doorsAt = null;
		}

		Calendar endAt;
		try {
			endAt = parseCalendar(jsonEvent.getString("lc_end_at"));
		} catch (JSONException e) {
			endAt = null;
		}

		Location location;
		try {
			location = parseLocation(jsonEvent.getString("lc_v_latlng"));
		} catch (Exception e) {
			// Here the fallback Location gets fixed coordinates instead of the ones a new Location
			// starts with, and those are stored with the event.
			location = new Location("ERROR_LOCATION");
			location.setLatitude(1);
			location.setLongitude(-37);
		}

		Calendar clueCreatedAt;
		try {
			clueCreatedAt = parseCalendar(jsonEvent.getString("u_lc_checked_at_me"));
		} catch (JSONException e) {
			clueCreatedAt = null;
		}

		String clueMessage;
		try {
			clueMessage = jsonEvent.getString("lc_clue");
		} catch (JSONException e) {
			clueMessage = null;
		}

		ArrayList<String> bandList; 
		try {
			bandList = parseStringList(jsonEvent.getJSONArray("lc_band_list"));
		} catch (JSONException e) {
			bandList = null;
		}

		// Any exception while reading or parsing the address leaves it null without logging, and
		// the name is then built without a place suffix.
		Address vCaddress;
		try {
			
			String caddressString = jsonEvent.getString("lc_v_caddress");
			if(caddressString != null) {	
				vCaddress = parseAddress(caddressString);
			} else {
				vCaddress = null;
			}
			
		} catch(Exception e) {
			vCaddress = null;
		}
		
		String name;
		try {
			name = jsonEvent.getString("lc_name");
		} catch (JSONException e) {
			name = buildEventName(bandList, id, vCaddress);
		}

		// getString returns the text "null" for a JSON null, so that text, an empty name or a
		// missing one is replaced by a name built from the bands and the address.
		if(name == null || name.isEmpty() || name.equalsIgnoreCase("null")) {
			name = buildEventName(bandList, id, vCaddress);
		}

		//Extraemos la imagen del evento
		String image = null;
		// lc_img_m_l is read as a number, so 987 gives "987.jpg"; a missing or non-numeric value
		// leaves image null.
		try {
			image = String.valueOf(jsonEvent.getLong("lc_img_m_l")) + ".jpg";
		} catch (JSONException e) {
			image = null;
		}

		//Intentamos extraer las fotos de amazon; si las hay, tienen preferencia
		long photoId = 0;
		// "lc_img_m_l_amazoned" above 0 wins over "lc_img_m_l", and photoId > 0 is stored as the
		// last flag.
		try {
			photoId = jsonEvent.getLong("lc_img_m_l_amazoned");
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
				// Updating the loaded row keeps its identity, so save updates it instead of
				// inserting a second row with the same id.
				eventList.copyFrom(eventListBuffer);
			} else {
				eventList = eventListBuffer;
			}
			//Guardamos en bbdd
			eventList.save();
			// Reached only after save succeeds; an exception skips this step, so endTransaction in
			// the finally block rolls back.
			ActiveAndroid.setTransactionSuccessful();
			return eventList;
		} finally {
			ActiveAndroid.endTransaction();
		}
	}
	
	/**
	 * Follows the same rules as EventParser's builder: one, two or more bands pick the one-, two-
	 * or three-band format, with only the first two names shown and upper-cased. An empty or
	 * missing list gives "Evento " plus the id, so a row without lc_id gets "Evento noevent".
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
		
		// Then a place suffix follows. Equal town and city (ignoring case), or only one of them
		// valid, use the town format with that name; a different valid town and city use the city
		// format with the city first, then the town.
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

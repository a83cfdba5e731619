/*
 * Reads the ne_-prefixed form of a nearby event into an EventSummary that is kept only in memory;
 * unlike the event list parsers, it looks up and saves nothing. Dates become epoch milliseconds,
 * with 0 for a missing or unparsed value, and a name is built from the bands and the address when
 * none usable is sent. No exception leaves parseNearbyEvent, because a missing id returns null
 * instead.
 */
package com.allalor.android.parser.event;

import android.content.Context;

import com.allalor.android.R;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.event.model.EventSummary;
import com.allalor.android.data.location.Address;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Esta clase parsea un evento cercano (campos ne_*) en un EventSummary
 */
public final class NearbyEventParser extends ResponseParser {
	
	/**
	 * Used only to load the name format strings in buildEventName.
	 */
	private Context context;

	public NearbyEventParser(Context context) {
		this.context = context;
	}
	
	@Override
	public final Object parseObject(JSONObject jsonObject) {
		return parseNearbyEvent(jsonObject);
	}
		
	public final EventSummary parseNearbyEvent(JSONObject jsonEvent)  {
		//Recuperamos los atributos que queremos utilizar
		String id;
		// Without "ne_id" there is no summary: the method returns null, so callers of parseObject
		// must expect null.
		try {
			id = jsonEvent.getString("ne_id");
		} catch (JSONException e1) {
			return null;
		}

		long createdAt;
		// A null Calendar and a missing field both map to 0, so 0 stands for "no time" in every
		// date of the summary.
		try {
			Calendar calendar = parseCalendar(jsonEvent.getString("ne_created_at"));
			createdAt = calendar!=null?calendar.getTimeInMillis():0;
		} catch (JSONException e) {
			createdAt = 0;
		}

		long initAt;
		try {
			Calendar calendar = parseCalendar(jsonEvent.getString("ne_init_at"));
			initAt = calendar!=null?calendar.getTimeInMillis():0;
		} catch (JSONException e) {
			initAt = 0;
		}

		String venue;
		try {
			venue = jsonEvent.getString("ne_v_name");
		} catch (JSONException e) {
			venue = null;
		}

		long doorsAt;
		try {
			Calendar calendar = parseCalendar(jsonEvent.getString("ne_doors_at"));
			doorsAt = calendar!=null?calendar.getTimeInMillis():0;
		} catch (JSONException e) {
			doorsAt = 0;
		}

		long endAt;
		try {
			Calendar calendar = parseCalendar(jsonEvent.getString("ne_end_at"));
			endAt = calendar!=null?calendar.getTimeInMillis():0;
		} catch (JSONException e) {
			endAt = 0;
		}
		
		ArrayList<String> bandList; 
		try {
			bandList = parseStringList(jsonEvent.getJSONArray("ne_band_list"));
		} catch (JSONException e) {
			bandList = null;
		}

		// An exception while reading or parsing the address leaves it null, and the name is then
		// built without a place suffix.
		Address vCaddress;
		try {
			
			String caddressString = jsonEvent.getString("ne_v_caddress");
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
			name = jsonEvent.getString("ne_name");
		} catch (JSONException e) {
			name = buildEventName(bandList, id, vCaddress);
		}

		// getString returns "null" for a JSON null, so that text counts as no name, as do an empty
		// name and a missing one.
		if(name == null || name.isEmpty() || name.equalsIgnoreCase("null")) {
			name = buildEventName(bandList, id, vCaddress);
		}

		return new EventSummary(id, name, createdAt, initAt, venue, vCaddress, doorsAt, endAt);
	}
	
	/**
	 * Uses the same rules as the other parsers' builders: the bands pick the one-, two- or
	 * three-band format, upper-cased, with only the first two names shown for three or more, and
	 * no bands gives "Evento " plus the id. A town or city from the address is then appended; for
	 * example, town "a" and city "b" add the city format with "B" then "A".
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

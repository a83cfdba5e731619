/*
 * Static helpers shared by the app's parsers. checkVersion and checkError throw on an answer body
 * whose data must not be read. The others turn server strings, arrays and objects into Calendar,
 * Address, Photo, Location and stored Tag values. optText is the common way to read an optional
 * text field.
 */
package com.allalor.android.response;

import android.location.Location;

import com.activeandroid.query.Select;
import com.dradania.android.restful.service.helper.APIJsonParserHelper;
import com.allalor.android.data.location.Address;
import com.allalor.android.error.OutdatedVersionException;
import com.allalor.android.model.Photo;
import com.allalor.android.model.Tag;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's JSON parsers: the checks every answer passes first, and the helpers that turn
 * the server's values into model values.
 */
public abstract class ResponseParser extends APIJsonParserHelper {

    /**
     * An answer marked {"outdated": true} means this app version is no longer served.
     */
    public static void checkVersion(JSONObject body) throws OutdatedVersionException {
        // A missing key counts as false, so answers without the flag pass.
        if (body.optBoolean("outdated", false)) {
            throw new OutdatedVersionException("Outdated version");
        }
    }

    /**
     * An answer that carries {"err": ...} is a failure even with a 2xx status.
     */
    public static void checkError(JSONObject body) throws JSONException {
        // Only the key's presence counts, so {"err": null} also fails. The exception message is
        // the err value as text.
        if (body.has("err")) {
            throw new JSONException(body.optString("err"));
        }
    }

    /**
     * Server time (yyyy-MM-dd'T'HH:mm:ss+HH:MM or Z) as a Calendar; null when missing or unreadable.
     */
    public static Calendar parseCalendar(String date) {
        // Null never reaches the library parser; any other string is handed to
        // APIJsonParserHelper.
        return date == null ? null : parseDateFromServerToCalendar(date);
    }

    public static Calendar parseDate(String date) {
        return parseCalendar(date);
    }

    /**
     * A compound address: a JSON object with country, state, town, city, address and zip.
     */
    public static Address parseAddress(String caddress) throws JSONException {
        // Text that is not a JSON object throws JSONException.
        JSONObject json = new JSONObject(caddress);
        Address address = new Address(optText(json, "country"), optText(json, "state"), optText(json, "town"),
                optText(json, "address"), optText(json, "zip"));
        // city is not a constructor argument, so it is set afterwards. Absent keys leave null
        // fields.
        address.city = optText(json, "city");
        return address;
    }

    protected static String optText(JSONObject json, String key) {
        // isNull covers both a missing key and a JSON null, so both give null; optString alone
        // would turn a JSON null into the text "null". Numbers come back as text, e.g. {"zip":
        // 28001} gives "28001".
        return json.isNull(key) ? null : json.optString(key);
    }

    public static ArrayList<String> parseStringList(JSONArray items) throws JSONException {
        // Null in gives null out; an empty array gives an empty list.
        if (items == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < items.length(); i++) {
            list.add(items.getString(i));
        }
        return list;
    }

    /**
     * The highlight ("mz"): until when it runs (created_at) and its image id (img).
     */
    public static Photo parseTopHighlight(JSONObject highlight) throws JSONException {
        // created_at and img are both required. img is read as a long and kept as decimal text,
        // e.g. 17 becomes "17".
        return new Photo(parseCalendar(highlight.getString("created_at")), String.valueOf(highlight.getLong("img")));
    }

    /**
     * "lat,lng" as a Location.
     */
    public static Location parseLocation(String latLng) {
        // Expects exactly the "lat,lng" shape: "40.4, -3.7" splits into "40.4" and " -3.7", and
        // trim removes the space. A string without a comma throws ArrayIndexOutOfBoundsException,
        // and a part that is not a number throws NumberFormatException.
        String[] parts = latLng.split(",");
        Location location = new Location("server");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        return location;
    }

    /**
     * The stored Tag row of each name, inserted when new.
     */
    public static List<Tag> parseTags(JSONArray names) throws JSONException {
        List<Tag> tags = new ArrayList<Tag>();
        for (int i = 0; i < names.length(); i++) {
            String name = names.getString(i);
            // Each name is looked up in turn. A name repeated in the array is inserted once, and
            // the later lookup finds that saved row. The list keeps the array's order and its
            // repeats.
            Tag tag = new Select().from(Tag.class).where("tag_name = ?", name).executeSingle();
            if (tag == null) {
                tag = new Tag(name);
                tag.save();
            }
            tags.add(tag);
        }
        return tags;
    }
}

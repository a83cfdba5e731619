/*
 * Base class for helpers that build objects from server data; subclasses supply parseObject. Its
 * static methods convert between the server's ISO 8601 text, which has a colon in the offset, and
 * Date, Calendar or milliseconds. Parsing goes through toCalendar, which strips the colon so
 * SimpleDateFormat's Z pattern accepts it, and fromCalendar puts it back.
 */
package com.dradania.android.restful.service.helper;

import com.dradania.android.restful.service.query.BsonParserHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;

public abstract class APIBsonParserHelper implements BsonParserHelper {

	public static SimpleDateFormat sdfFromatter;

	/**
	 * Returns 0, the epoch, when parsing fails; only ParseException is caught, so other exceptions
	 * reach the caller.
	 */
	public static long parseDateFromServerToMS(String date) {
		long time = 0;

		if (sdfFromatter == null) {
			sdfFromatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		}

		try {
			Calendar cal = toCalendar(date);

			time = cal.getTime().getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Returns null instead of 0 when the text cannot be parsed.
	 */
	public static Date parseDateFromServerToDate(String date) {

		Date time = null;
		try {
			Calendar cal = toCalendar(date);

			time = cal.getTime();

		} catch (ParseException e) {
			e.printStackTrace();

		}

		return time;
	}

	public static Calendar parseDateFromServerToCalendar(String date) {
		Calendar calendar = null;

		try {
			calendar = toCalendar(date);

		} catch (ParseException e) {
			e.printStackTrace();

		}

		return calendar;
	}

	public static String parseDateToServer(Date date) { /* Server format */
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		return fromCalendar(cal);
	}

	public static String fromCalendar(Calendar calendar) {
		java.util.Date date = calendar.getTime();
		String formatted = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).format(date);
		// The Z pattern writes the offset as +hhmm at indexes 19 to 23, so splitting at 22 turns
		// +0530 into +05:30.
		return formatted.substring(0, 22) + ":" + formatted.substring(22);
	}

	public static String now() {
		return fromCalendar(GregorianCalendar.getInstance());
	}

	public static Calendar toCalendar(final String iso8601string)
			throws ParseException {
		Calendar calendar = GregorianCalendar.getInstance();

		// A Z designator becomes +00:00, so UTC text has the same colon position as any other
		// offset.
		String text = iso8601string.replace("Z", "+00:00");

		try {
			// Removes the offset colon at index 22, so +05:30 becomes +0530; text shorter than 23
			// characters ends up as a ParseException.
			text = text.substring(0, 22) + text.substring(23);
		} catch (IndexOutOfBoundsException e) {
			throw new ParseException("Invalid length", 0);
		}
		Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
				Locale.getDefault()).parse(text);
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * Parse JSONArray to Android String Array
	 * 
	 * @param items
	 *            - JSONArray
	 * @return String array or null if jsonArray is empty or null
	 */
	protected String[] parseArrayString(final JSONArray items) {
		String[] array = null;
		if (items != null && items.length() > 0) {
			array = new String[items.length()];

			for (int i = 0; i < items.length(); i++) {
				try {
					// A failed element leaves null in its slot, so the result always has
					// items.length() entries.
					array[i] = items.getString(i);
				} catch (Exception e) {
					array[i] = null;
				}
			}
		}

		return array;
	}

}

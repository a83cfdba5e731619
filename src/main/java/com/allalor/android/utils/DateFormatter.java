/*
 * Formats Calendars and epoch milliseconds as display text in the device's default locale and time
 * zone. It also gives the ISO form through APIJsonParserHelper and the date path used in image
 * URLs. Each call builds its own SimpleDateFormat, a class that is not thread-safe, so no
 * formatter is shared.
 */
package com.allalor.android.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.dradania.android.restful.service.helper.APIJsonParserHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The date and time texts the screens show, and the server's ISO form.
 */
public final class DateFormatter {

    private static String pattern(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    public static String formatDay(Calendar calendar) {
        return pattern("dd", calendar);
    }

    public static String formatMonth(Calendar calendar) {
        // Short month name in the device language, taken from the default locale.
        return pattern("MMM", calendar);
    }

    public static String formatTime(Calendar calendar) {
        return pattern("HH:mm", calendar);
    }

    public static String formatDate(Calendar calendar) {
        return pattern("dd/MM/yyyy", calendar);
    }

    public static String formatDisplayDate(Calendar calendar) {
        return formatDate(calendar);
    }

    /**
     * Calendar.getInstance uses the default time zone, so the same millis can show another day on
     * a device set elsewhere.
     */
    public static String formatDisplayDate(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return formatDate(calendar);
    }

    public static String formatIsoDate(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return APIJsonParserHelper.fromCalendar(calendar);
    }

    /**
     * When something happened: the time for today, the date otherwise.
     */
    public static String format(Calendar calendar, Context context) {
        long millis = calendar.getTimeInMillis();
        // Today shows only the time, and any other day shows the date with a short month name.
        // Android lays both out for the device's locale and its 12/24-hour setting.
        int flags = DateUtils.isToday(millis) ? DateUtils.FORMAT_SHOW_TIME
                : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
        return DateUtils.formatDateTime(context, millis, flags);
    }

    /**
     * The folder of an image by its owner's creation date, e.g. "/2015/03/04/".
     */
    public static String toDatePath(Calendar calendar) {
        // Has slashes on both ends, so it can sit between the kind and the id in
        // EventImageUrlBuilder.
        return pattern("/yyyy/MM/dd/", calendar);
    }
}

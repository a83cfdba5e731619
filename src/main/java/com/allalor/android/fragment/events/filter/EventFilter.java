/*
 * Holds the event search criteria, turns them into the JSON body of an API request, and stores
 * itself with Java serialization in a private app file. reset sets the defaults used by the
 * constructor and by both fragment menu actions. The calendar getters widen the stored times to
 * whole months. writeToBody reads the global presets in Constants, which override location, radius
 * and bands. It also rewrites the bands field in place, so calling it changes the object.
 */
package com.allalor.android.fragment.events.filter;

import android.content.Context;

import com.dradania.android.restful.request.ApiStringBodyRequest;
import com.allalor.android.AppHelper;
import com.allalor.android.api.Constants;
import com.allalor.android.utils.DateFormatter;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventFilter implements ApiStringBodyRequest.ApiRequestWritable, Serializable {

    /**
     * When active is false the body is an empty object; inverse is sent only as inverse=yes.
     */
    public boolean active, inverse;
    public String bands;
    public long startTime, endTime;
    public double latitude, longitude;
    public int radiusKm;

    public EventFilter() {
        reset();
    }

    public final void reset() {
        this.active = false;
        this.bands = "";
        this.startTime = 0L;
        this.endTime = 0L;
        // 999 falls outside the ±180 check in writeToBody, so an unset location is left out of the
        // body.
        this.latitude = 999.0;
        this.longitude = 999.0;
        // Sent in metres, so the default 1 becomes rad=1000.
        this.radiusKm = 1;
        this.inverse = false;
    }

    /**
     * Returns null when no end is set. Otherwise it moves the stored end to the last day of its
     * month, keeping the time of day; for example, 10 February in a leap year becomes 29 February.
     */
    public final Calendar getEndCalendar() {
        Calendar c = Calendar.getInstance();
        if (endTime == 0)
            c = null;
        else {
            c.setTimeInMillis(endTime);
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return c;
    }

    /**
     * Never returns null: with no start it returns the current time, otherwise the first day of
     * the stored month.
     */
    public final Calendar getStartCalendar() {
        Calendar c = Calendar.getInstance();
        if (startTime != 0) {
            c.setTimeInMillis(startTime);
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        return c;
    }

    @Override
    public final String writeToBody() {
        String result;

        if (!active) {
            result = "{}";
        } else {
            try {
                JSONObject json = new JSONObject();

                // Dates are sent as the month boundaries from the calendar getters, not as the raw
                // stored times.
                if (this.startTime > 0)
                    json.put("init_at", DateFormatter.formatIsoDate(this.getStartCalendar().getTimeInMillis()));
                if (this.endTime > 0)
                    json.put("end_at", DateFormatter.formatIsoDate(this.getEndCalendar().getTimeInMillis()));
                if (this.inverse)
                    json.put("inverse", "yes");

                // Without a preset venue, filter by location and radius
                if (Constants.venueId == null) {
                    if (this.latitude >= -180 && this.latitude <= 180)
                        json.put("lat", this.latitude);

                    if (this.longitude >= -180 && this.longitude <= 180)
                        json.put("lng", this.longitude);

                    if (this.radiusKm > 0)
                        json.put("rad", this.radiusKm * 1000);
                } else {
                    json.put("venue_id", Constants.venueId);
                }

                // An organizer preset replaces whatever bands were entered.
                if (Constants.organizerId != null)
                    this.bands = Constants.organizerId;
                if (this.bands != null && !this.bands.trim().isEmpty()) {
                    this.bands = this.bands.trim();
                    // Drops one trailing comma left by the tokenizer, then turns the remaining
                    // spaces into commas: "a, b," becomes "a, b" and then "a,,b".
                    if (this.bands.charAt(this.bands.length() - 1) == ',')
                        this.bands = this.bands.substring(0, this.bands.length() - 1);
                    this.bands = this.bands.replace(" ", ",");
                    json.put("bands", this.bands);
                }

                result = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON failure gives the same empty body as an inactive filter.
                result = "{}";
            }
        }

        return result;
    }

    public final void save(Context context) {
        try {
            // MODE_PRIVATE replaces the file on each save. Closing the object stream flushes the
            // buffer and closes the file. A write failure only prints a stack trace.
            FileOutputStream fileOut = context.openFileOutput("event_filter.dat", Context.MODE_PRIVATE);
            BufferedOutputStream buffer = new BufferedOutputStream(fileOut);
            ObjectOutput objectOut = new ObjectOutputStream(buffer);
            try {
                objectOut.writeObject(this);
            } finally {
                objectOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static EventFilter load(Context context) {
        return AppHelper.loadEventFilter(context);
    }

}

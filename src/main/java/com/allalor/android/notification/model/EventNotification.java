/*
 * Event notification built from JSON in which every field is optional. Each lookup catches
 * JSONException, so a missing e_name, e_venue, b_name or created_at key just leaves that field
 * null. The image file comes from the base "amz" name when present, otherwise from the numeric
 * "img" key.
 */
package com.allalor.android.notification.model;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import com.allalor.android.response.ResponseParser;

public final class EventNotification extends BaseNotification implements Serializable {

    private String eventName;
    private String bandName;
    public String venue;
    public Calendar createdAt;
    public String imageFile;

    /**
     * Only getJson can throw out of this constructor, which happens when the text is not a JSON
     * object.
     */
    public EventNotification(String details) throws JSONException {
        super(details);

        JSONObject json = getJson();

        try {
            this.eventName = json.getString("e_name");
        } catch (JSONException e) {
            this.eventName = null;
        }

        try {
            this.venue = json.getString("e_venue");
        } catch (JSONException e) {
            this.venue = null;
        }

        try {
            this.bandName = json.getString("b_name");
        } catch (JSONException e) {
            this.bandName = null;
        }

        try {
            this.createdAt = ResponseParser.parseDate(json.getString("created_at"));
        } catch (JSONException e) {
            this.createdAt = null;
        }

        // Example: amz 12 gives "12.jpg". If amz is 0 or absent and img is 345, the result is
        // "345.jpg". With neither key, imageFile is null.
        if (this.imageName == null) {
            try {
                this.imageFile = json.getLong("img") + ".jpg";
            } catch (JSONException e) {
                this.imageFile = null;
            }
        } else {
            this.imageFile = this.imageName;
        }
    }

}

/*
 * Reference notification that needs refpos, u_name, pos, e_name and created_at. The first missing
 * or mistyped key throws JSONException out of the constructor, so later fields are never read. The
 * image file follows the shared amz-then-img rule.
 */
package com.allalor.android.notification.model;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import com.allalor.android.response.ResponseParser;

public final class ReferenceNotification extends BaseNotification implements Serializable {

    private String userName;
    public int position;
    public int refPosition;
    public String eventName;
    public Calendar createdAt;
    public String imageFile;

    public ReferenceNotification(String details) throws JSONException {
        super(details);

        JSONObject json = getJson();

        this.refPosition = json.getInt("refpos");
        this.userName    = json.getString("u_name");
        this.position    = json.getInt("pos");
        this.eventName   = json.getString("e_name");
        this.createdAt   = ResponseParser.parseDate(json.getString("created_at"));

        // Example: amz 31 gives "31.jpg"; otherwise img 200 gives "200.jpg"; neither key gives
        // null.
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

/*
 * User notification where u_name and created_at are optional. The empty catch blocks leave either
 * field null when its key is missing. The image file follows the shared amz-then-img rule.
 */
package com.allalor.android.notification.model;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import com.allalor.android.response.ResponseParser;

public final class UserNotification extends BaseNotification implements Serializable {

    private String userName;
    public Calendar createdAt;
    public String imageFile;

    public UserNotification(String details) throws JSONException {
        super(details);

        JSONObject json = getJson();

        try {
            this.userName = json.getString("u_name");
        } catch (JSONException e) {

        }

        try {
            this.createdAt = ResponseParser.parseDate(json.getString("created_at"));
        } catch (JSONException e) {

        }

        // Example: amz 5 gives "5.jpg"; otherwise img 66 gives "66.jpg"; neither key gives null.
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

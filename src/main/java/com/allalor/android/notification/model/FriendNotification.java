/*
 * Friend notification whose u_name and created_at keys are required. A missing one makes getString
 * throw JSONException out of the constructor. The image file follows the shared rule: the "amz"
 * name first, else "img" plus .jpg.
 */
package com.allalor.android.notification.model;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import com.allalor.android.response.ResponseParser;

public final class FriendNotification extends BaseNotification implements Serializable {

    private String userName;
    public Calendar createdAt;
    public String imageFile;

    public FriendNotification(String details) throws JSONException {
        super(details);

        JSONObject json = getJson();

        this.userName = json.getString("u_name");
        this.createdAt = ResponseParser.parseDate(json.getString("created_at"));

        // Example: no positive amz and img 78 gives "78.jpg"; a missing img gives null.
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

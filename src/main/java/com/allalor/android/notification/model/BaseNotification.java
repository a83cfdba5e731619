/*
 * Shared base for the notification types. It keeps the raw JSON text and re-parses it on every
 * getJson call. It derives the image file name and the amazon flag from the integer "amz" key.
 */
package com.allalor.android.notification.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseNotification implements Serializable {

    protected String json;
    protected String imageName;
    protected boolean amazon;

    public BaseNotification(String json) {
        super();

        this.json = json;

        // A positive "amz" id names the image file and sets the amazon flag.
        try {
            // getInt throws when "amz" is missing or not numeric. The catch then leaves imageName
            // null and amazon false, so the subclasses fall back to their "img" key.
            int id = getJson().getInt("amz");

            if (id > 0) {
                this.imageName = id + ".jpg";
                this.amazon = true;
            } else {
                this.imageName = null;
                this.amazon = false;
            }
        } catch (Exception e) {
            this.amazon = false;
        }
    }

    /**
     * Each call returns a new JSONObject parsed from the stored text, so changes to a returned
     * object are not kept.
     */
    public final JSONObject getJson() throws JSONException {
        return new JSONObject(json);
    }

    public final boolean isAmazon() {
        return this.amazon;
    }

}

/*
 * Message notification with required keys e_name, msg1, msg2, msg3 and created_at; any missing one
 * throws JSONException out of the constructor. "type" is optional. It resolves two images: the
 * main one through the shared amz/img rule, and a detail one through amz_d/img_d.
 */
package com.allalor.android.notification.model;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import com.allalor.android.response.ResponseParser;

public final class MessageNotification extends BaseNotification implements Serializable {

    public String message1;
    public String message2;
    public String message3;
    public String eventName;
    public Calendar createdAt;
    public String type;
    public String imageFile;
    public boolean detailAmazon;
    public String detailImageName;

    public MessageNotification(String details) throws JSONException {
        super(details);

        JSONObject json = getJson();

        this.eventName = json.getString("e_name");
        this.message1 = json.getString("msg1");
        this.message2 = json.getString("msg2");
        this.message3 = json.getString("msg3");
        this.createdAt = ResponseParser.parseDate(json.getString("created_at"));
        // optString with a null fallback leaves type null when the key is absent.
        this.type = json.optString("type", null);

        if (this.imageName == null) {
            try {
                this.imageFile = json.getLong("img") + ".jpg";
            } catch (JSONException e) {
                this.imageFile = null;
            }
        } else {
            this.imageFile = this.imageName;
        }

        // Detail image: a positive "amz_d" id, otherwise the "img_d" number.
        try {
            // When amz_d is missing or not numeric, getInt throws and the outer catch leaves
            // detailImageName null without trying img_d. img_d is consulted only when amz_d exists
            // and is 0 or less. Example: amz_d 0 and img_d 55 give "55.jpg" with detailAmazon
            // false.
            int id = getJson().getInt("amz_d");

            if (id > 0) {
                this.detailImageName = id + ".jpg";
                this.detailAmazon = true;
            } else {
                try {
                    this.detailImageName = json.getLong("img_d") + ".jpg";
                } catch (JSONException ex) {
                    this.detailImageName = null;
                }
            }
        } catch (Exception e) {
            this.detailAmazon = false;
        }
    }

}

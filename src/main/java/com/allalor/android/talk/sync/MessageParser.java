/*
 * Turns one JSON message object into an unsaved TalkMessage for the given Talk. Before parsing, it
 * saves the talk if no non-pro talk with the same nick is stored, so the message can point at a
 * saved talk row. The sender's image and creation date come from the talk, not the JSON. The
 * da_text, img and img_amazoned entries are optional: each is logged and left null or zero when
 * absent.
 */
package com.allalor.android.talk.sync;

import com.activeandroid.query.Select;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.talk.model.TalkMessage;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageParser extends ResponseParser {

    private Talk talk;

    private boolean isPro;

    public MessageParser(Talk talk) {
        this.talk = talk;
        isPro = true;
    }

    @Override
    public final Object parseObject(JSONObject object) throws JSONException {
        return parseMessage(object);
    }

    private TalkMessage parseMessage(JSONObject json) throws JSONException {
        Talk storedTalk = new Select().from(Talk.class)
            .where("talk_user_nick = ? AND talk_is_pro = 0", this.talk.userNick)
            .executeSingle();
        if (storedTalk == null) {
            talk.save();
        }

        String nick = json.getString("s_nick");
        Calendar msgDate = parseCalendar(json.getString("created_at"));
        // The id pairs the sender nick with the message millis, so the same message parsed twice
        // gets the same id.
        String id = TalkMessage.buildId(nick, false, msgDate.getTimeInMillis());

        String text = null;
        try {
            text = json.getString("da_text");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String image = null;
        try {
            image = json.getLong("img") + ".jpg";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        long imgInAmazon = 0;
        try {
            imgInAmazon = json.getLong("img_amazoned");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new TalkMessage(id, nick, talk.userImage,
                talk.userImageIsInAmazon, talk.getUserCreated(), text, image,
                imgInAmazon > 0, msgDate, talk);
    }
}

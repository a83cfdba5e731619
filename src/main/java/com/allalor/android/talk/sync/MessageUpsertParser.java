/*
 * Parses one JSON message and inserts or updates it in pb_talk_message, keyed by the built id,
 * then returns the saved row. When no talk was passed, it looks one up by userNick and isPro, and
 * returns null if none is found. An existing row is refreshed through updateFrom, so its database
 * id survives; otherwise the new message is saved. With clearUnreads set, the talk's unread
 * counter is reset to zero afterwards.
 */
package com.allalor.android.talk.sync;

import com.activeandroid.query.Select;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.talk.model.TalkMessage;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageUpsertParser extends ResponseParser {

    private Talk talk;
    private boolean clearUnreads;
    private boolean isPro;
    private String userNick;

    public MessageUpsertParser(Talk talk, boolean clearUnreads) {
        this.talk = talk;
        this.clearUnreads = clearUnreads;
    }

    @Override
    public final Object parseObject(JSONObject object) throws JSONException {
        return parseMessage(object);
    }

    public final TalkMessage parseMessage(JSONObject json) throws JSONException {
        if (talk == null) {
            int isProInt = this.isPro ? 1 : 0;
            this.talk = new Select().from(Talk.class)
                .where("talk_user_nick = ? AND talk_is_pro = " + isProInt, this.userNick)
                .executeSingle();
        }
        if (talk == null) {
            return null;
        }

        String nick = json.getString("s_nick");
        Calendar msgDate = parseCalendar(json.getString("created_at"));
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

        TalkMessage message = null;

        // A match means a message with the same sender nick and timestamp is already stored.
        TalkMessage currentMessage = new Select().from(TalkMessage.class)
            .where("msg_id = ?", id)
            .executeSingle();

        TalkMessage newMessage = new TalkMessage(id, nick, talk.userImage,
            talk.userImageIsInAmazon, talk.getUserCreated(), text, image, imgInAmazon > 0,
            msgDate, talk);

        if (currentMessage != null) {
            currentMessage.updateFrom(newMessage);
            message = currentMessage;
        } else {
            message = newMessage;
        }

        message.save();

        // The talk is written only when the count was above zero, which skips a needless save.
        if (clearUnreads && talk.unreads > 0) {
            talk.unreads = 0;
            talk.save();
        }
        return message;
    }
}

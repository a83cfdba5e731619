/*
 * Builds or refreshes a Talk from one JSON conversation object and saves it. It then upserts that
 * conversation's last message through MessageUpsertParser, with clearUnreads off. A stored talk is
 * matched by nick and pro flag together, so one nick seen as both pro and non-pro gives two talks.
 * u_img and u_img_amazoned_at are optional. A missing "last" object throws only after the talk is
 * already saved.
 */
package com.allalor.android.talk.sync;

import com.activeandroid.query.Select;
import com.allalor.android.response.ResponseParser;
import com.allalor.android.talk.model.Talk;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class TalkParser extends ResponseParser {

    @Override
    public final Object parseObject(JSONObject json) throws JSONException {
        return parseTalk(json);
    }

    public static Talk parseTalk(JSONObject json) throws JSONException {

        int unreads = json.getInt("unreads");
        boolean isPro = json.getBoolean("u_pro");
        String userNick = json.getString("u_nick");

        Calendar userCreated = parseCalendar(json.getString("u_date"));

        String userImage = null;
        try {
            userImage = json.getLong("u_img") + ".jpg";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        long userImageInAmazon = 0;
        try {
            userImageInAmazon = json.getInt("u_img_amazoned_at");
        } catch (Exception e) {
            e.printStackTrace();
        }

        int isProInt = isPro ? 1 : 0;
        Talk currentTalk = new Select().from(Talk.class)
            .where("talk_user_nick = ? AND talk_is_pro = " + isProInt, userNick)
            .executeSingle();

        // The answer has no name: an existing talk keeps the one it stores (or its nick).
        Talk newTalk = new Talk(userNick, null, userCreated, isPro, userImage,
            userImageInAmazon > 0, unreads);
        if (currentTalk != null) {
            currentTalk.update(newTalk.userNick, currentTalk.getDisplayName(),
                newTalk.getUserCreated(), newTalk.isPro, newTalk.userImage,
                newTalk.userImageIsInAmazon, newTalk.unreads);

        } else {
            currentTalk = newTalk;
        }
        // The save comes before the message parse, so the message is linked to a talk that has a
        // database id.
        currentTalk.save();

        JSONObject lastJson = json.getJSONObject("last");
        new MessageUpsertParser(currentTalk, false).parseMessage(lastJson);

        return currentTalk;
    }

}

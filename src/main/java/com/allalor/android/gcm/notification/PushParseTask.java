/*
 * Reads the JSON in an Intent's "push" extra on a background thread and builds a talk or
 * notification PushMessage from it. parsePush checks that the push is addressed to the current
 * profile, dispatches on the JSON type, and lets TalkNotificationContent or NotificationContent
 * produce the title, text and image. The result reaches the listener on the main thread in
 * onPostExecute.
 */
package com.allalor.android.gcm.notification;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dradania.android.restful.service.RestfulManager;
import com.allalor.android.AppHelper;
import com.allalor.android.notification.model.StoredNotification;
import com.allalor.android.notification.parser.NotificationParser;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.talk.sync.TalkParser;
import com.allalor.android.user.model.UserDetails;

import org.json.JSONObject;

public final class PushParseTask extends AsyncTask<Void, Void, PushMessage> {

    private Context context;
    private Intent intent;
    private PushParseListener listener;
    private RestfulManager manager;
    
    
    public PushParseTask(Context context, RestfulManager manager, Intent intent, PushParseListener listener) {
        super();
        this.listener = listener;
        this.intent = intent;
        this.context = context;
        this.manager = manager;
    }


    @Override
    protected PushMessage doInBackground(Void... params) {
        // All of parsePush, including the content classes' database and image work, runs off the
        // UI thread.
        return parsePush();
    }

    @Override
    protected void onPostExecute(PushMessage result) {
        // A null result, from a wrong recipient, unknown type or any exception, is dropped
        // silently; a null listener is allowed.
        if ((listener != null) && (result != null)) {
            listener.onParsed(result);
        }
    }
    
    private PushMessage parsePush() {
        PushMessage push = null;
        String message = intent.getStringExtra("push");
        try {
            JSONObject json = new JSONObject(message);
            
            String nick = json.getString("r_nick");
            UserDetails user = AppHelper.getProfile(context);
            // Pushes for another nick, compared ignoring case, or with no stored profile, yield
            // null.
            if ((user != null) && (user.nick.equalsIgnoreCase(nick))) {
                int type = json.getInt("type");
                // JSON type 0 is a talk and 1 a notification; other values leave push null. These
                // differ from getType, where talks return 1 and notifications 2.
                switch (type) {
                    case 0: {
                        JSONObject talkJson = json.getJSONObject("talk");
                        TalkParser parser = new TalkParser();
                        Talk talk = parser.parseTalk(talkJson);
                        String talkNick = talk.userNick;
                        TalkNotificationContent content = new TalkNotificationContent(context, talk);
                        push = new TalkPushMessage(content.title, content.text, content.image, talkNick);
                        break;
                    }
                    case 1: {
                        JSONObject notificationJson = json.getJSONObject("notification");
                        NotificationParser parser = new NotificationParser(context);
                        StoredNotification notification = parser.parseNotification(notificationJson);
                        NotificationContent content = new NotificationContent(context, notification);
                        push = new NotificationPushMessage(content.title, content.text, content.image, notification);
                        break;
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return push;
    }
    
}

/*
 * Handles the reply to a talk deletion request: the parent class reads the body as a string, then
 * local rows are removed. With clearAll, every message and every talk is deleted, and null is
 * returned instead of the body. Otherwise the body is read as a JSON array of nicks. For each nick
 * with a stored talk, that talk's messages are deleted first and then the talk, all inside one
 * transaction.
 */
package com.allalor.android.talk.sync;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.dradania.android.restful.response.ApiStringResponse;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.talk.model.TalkMessage;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

public final class TalkDeleteResponse extends ApiStringResponse {

    private boolean clearAll;

    public TalkDeleteResponse(ApiResponse.ApiResponseCallback callback, boolean clearAll) {
        super(callback);
        this.clearAll = clearAll;
    }

    @Override
    public final String onReceiveResponseData(Context context, HttpURLConnection urlConnection,
                                              ApiRequest request, BufferedInputStream inputStream) {
        String data = super.onReceiveResponseData(context, urlConnection, request, inputStream);
        if (clearAll) {
            new Delete().from(TalkMessage.class).execute();
            new Delete().from(Talk.class).execute();
            data = null;
        } else {
            try {
                // A body that is not a JSON array is only logged, and data is returned unchanged.
                JSONArray jsonTalks = new JSONArray(data);
                if (jsonTalks.length() > 0) {
                    ActiveAndroid.beginTransaction();
                    try {
                        for (int i = 0; i < jsonTalks.length(); i++) {
                            String nick = jsonTalks.getString(i);
                            // executeSingle returns one row, so only the first talk stored under a
                            // nick is removed per entry.
                            Talk talk = new Select()
                                .from(Talk.class).where("talk_user_nick = ?", nick)
                                .executeSingle();
                            if (talk != null) {
                                new Delete().from(TalkMessage.class)
                                    .where("msg_talk_id = ?", talk.getId()).execute();
                                talk.delete();
                            }
                        }
                        // Marking success lets endTransaction commit. If any step throws, the
                        // finally block ends the transaction without it and the deletes roll back.
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}

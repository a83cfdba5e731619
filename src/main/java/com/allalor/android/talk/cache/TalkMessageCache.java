/*
 * loadDataFromCache runs before sending. It saves a local TalkMessage built from the user's nick,
 * image and the current time, and keeps it in sent. saveDataToCache receives the server's message
 * and merges it into one row, so the message is not stored twice. sent is shared by both calls and
 * by ImageCache, so loadDataFromCache must run before the others use it.
 */
package com.allalor.android.talk.cache;

import android.content.Context;

import com.activeandroid.query.Select;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.talk.model.Talk;
import com.allalor.android.talk.model.TalkMessage;
import com.allalor.android.user.model.UserList;

import java.io.IOException;
import java.util.Calendar;

/**
 * Sending a message: before the request, the message is stored at once as sent by the user and
 * handed back as cached data; the server's answer then replaces that row.
 */
public class TalkMessageCache extends ApiCache {

    private String text;
    private UserList user;
    protected Talk talk;
    /**
     * Set by loadDataFromCache; null until then.
     */
    protected TalkMessage sent;

    public TalkMessageCache(String text, UserList user, Talk talk) {
        this.text = text;
        this.user = user;
        this.talk = talk;
    }

    @Override
    public Object loadDataFromCache(ApiRequest request, ApiResponse response, Context context)
            throws ApiBitmapRequestException, ApiBitmapResponseException, IOException {
        super.loadDataFromCache(request, response, context);
        Calendar now = Calendar.getInstance();
        // The id is built from the nick and the current milliseconds, since no server msgId is
        // known yet.
        sent = new TalkMessage(TalkMessage.buildId(user.nick, false, now.getTimeInMillis()), user.nick, user.image,
                user.isInAmazon, user.getCreatedAt(), text, null, false, now, talk);
        sent.save();
        return sent;
    }

    @Override
    public boolean saveDataToCache(ApiRequest request, ApiResponse response, Object data, Context context)
            throws ApiBitmapResponseException, IOException {
        super.saveDataToCache(request, response, data, context);
        TalkMessage message = (TalkMessage) data;
        // No message in the answer means there is nothing to merge.
        if (message == null) {
            return false;
        }
        // There are three cases. If no row has this msgId yet, sent becomes the server's row. If
        // another row already has it, sent is deleted so only one copy remains. The found row may
        // also be sent itself. Example: sent has id 10 and no row has the answer's msgId, so row
        // 10 is updated from the answer and saved.
        TalkMessage stored = new Select().from(TalkMessage.class).where("msg_id = ?", message.msgId).executeSingle();
        if (stored == null) {
            stored = sent;
        } else if (sent != null && !sent.getId().equals(stored.getId())) {
            sent.delete();
        }
        // Happens only when loadDataFromCache never ran: the server's message is then saved as a
        // new row.
        if (stored == null) {
            stored = message;
        } else {
            stored.updateFrom(message);
        }
        stored.save();
        return true;
    }

    @Override
    public boolean shouldCancelRequest(ApiRequest request, Object data) {
        // The request always goes out after the local save.
        return false;
    }
}

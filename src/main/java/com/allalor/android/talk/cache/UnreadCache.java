/*
 * Cache for the read-all request: when an answer is saved, one Update sets talk_unreads to 0 on
 * every Talk row. The request is never cancelled.
 */
package com.allalor.android.talk.cache;

import android.content.Context;

import com.activeandroid.query.Update;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.talk.model.Talk;

/**
 * Read all: once the server accepts, every stored talk has no unread message left.
 */
public final class UnreadCache extends ApiCache {

    @Override
    public boolean saveDataToCache(ApiRequest request, ApiResponse response, Object data, Context context) {
        // No where clause: every talk is updated, whatever the answer data holds.
        new Update(Talk.class).set("talk_unreads = ?", 0).execute();
        return true;
    }

    @Override
    public boolean shouldCancelRequest(ApiRequest request, Object data) {
        return false;
    }
}

/*
 * Cache hook that, after a user's event list is saved, deletes that user's EventListByUser rows
 * last updated before a cutoff time. Loading only calls the base class and returns null, and
 * requests are never cancelled.
 */
package com.allalor.android.events.cache;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.event.model.EventList;
import com.allalor.android.event.model.EventListByUser;

import java.io.IOException;

public final class UserEventCleanupCache extends ApiCache {


    /**
     * userNick is matched against event_list_by_user_user_nick and cutoffTime against
     * event_list_by_user_updated_at.
     */
    public UserEventCleanupCache(String userNick, long cutoffTime) {
        this.cutoffTime = cutoffTime;
        this.userNick = userNick;
    }

    private long cutoffTime;
    private String userNick;

    @Override
    public final Object loadDataFromCache(ApiRequest apiRequest,ApiResponse apiResponse,Context context) throws ApiBitmapRequestException, ApiBitmapResponseException, IOException {
        super.loadDataFromCache(apiRequest, apiResponse,context);
        return null;
    }

    @Override
    public final boolean saveDataToCache(ApiRequest apiRequest,ApiResponse apiResponse, Object obj,Context context) throws ApiBitmapResponseException, IOException {
        super.saveDataToCache(apiRequest, apiResponse, (EventList) obj,context);
        // Runs after the base save. The comparison is strict, so with cutoffTime 1000 a row
        // stamped 999 is removed and one stamped 1000 stays. obj must be an EventList.
        new Delete().from(EventListByUser.class).where("event_list_by_user_updated_at < ? AND event_list_by_user_user_nick = ?", cutoffTime, userNick).execute();
        return true;
    }

    @Override
    public final boolean shouldCancelRequest(ApiRequest apirequest,Object obj) {
        return false;
    }

}

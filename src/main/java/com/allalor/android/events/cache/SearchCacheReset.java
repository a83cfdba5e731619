/*
 * Cache hook for paged event searches. The clearing happens in loadDataFromCache, so it runs on
 * the load step rather than on save. saveDataToCache only passes the result to the base class,
 * runs a row count query and returns true. Load always returns null.
 */
package com.allalor.android.events.cache;

import android.content.Context;
import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.event.model.EventList;
import com.allalor.android.event.model.EventListSearched;

import java.io.IOException;

/**
 * Empties the EventListSearched table on load when page is 1; any other page keeps the existing
 * rows.
 */
public final class SearchCacheReset extends ApiCache {
    private int page;
    private long createdAt;

    public SearchCacheReset(int page) {
        this.createdAt = System.currentTimeMillis();
        this.page = page;
    }

    @Override
    public final Object loadDataFromCache(ApiRequest apiRequest, ApiResponse apiResponse,Context context) throws ApiBitmapRequestException, ApiBitmapResponseException, IOException {
        super.loadDataFromCache(apiRequest, apiResponse,context);
        if (this.page == 1) {
            // SQLiteDatabase.delete with a null where clause removes every row; the table name
            // comes from ActiveAndroid's mapping of EventListSearched.
            ActiveAndroid.getDatabase().delete(Cache.getTableName(EventListSearched.class), null, null);
        }
        return null;
    }

    @Override
    public final boolean saveDataToCache(ApiRequest apiRequest, ApiResponse apiResponse, Object obj,Context context) throws ApiBitmapResponseException, IOException {
        // obj must be an EventList for the cast to pass.
        super.saveDataToCache(apiRequest, apiResponse, (EventList) obj,context);
        // The count result is not kept, and true is returned whatever it is.
        DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), "select count(*) from pb_event_list_searched", null);
        return true;
    }

    @Override
    public final boolean shouldCancelRequest(ApiRequest apiRequest, Object obj) {
        return false;
    }
}

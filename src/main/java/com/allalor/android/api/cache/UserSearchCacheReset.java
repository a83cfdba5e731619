/*
 * Cache hook for paged user searches. The page number is fixed at construction, and the load
 * callback is the only place it is used. Requests are never cancelled.
 */
package com.allalor.android.api.cache;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.user.model.UserListSearched;

import java.io.IOException;

/**
 * On load of page 1, empties the searched users table; other pages keep it. Load always returns
 * null.
 */
public final class UserSearchCacheReset
        extends ApiCache
{

    private long createdAt = System.currentTimeMillis();

    /**
     * Only exactly 1 triggers the clear; 0, negative and higher page numbers leave the table as it
     * is.
     */
    private int page;

    public UserSearchCacheReset(int page)
    {
        this.page = page;
    }

    @Override
    public final Object loadDataFromCache(ApiRequest request, ApiResponse response, Context context) throws ApiBitmapRequestException, ApiBitmapResponseException, IOException
    {
        // The base load runs before the clear, on every page.
        super.loadDataFromCache(request, response, context);
        // Page 1 clears the searched users table
        if (page == 1)
        {
            // Passing null for the where clause and its arguments makes SQLiteDatabase.delete
            // remove every row of the table mapped to UserListSearched, without going through an
            // ActiveAndroid Delete query.
            ActiveAndroid.getDatabase().delete(Cache.getTableName(UserListSearched.class), null, null);
        }
        return null;
    }

    @Override
    public final boolean shouldCancelRequest(ApiRequest request, Object data)
    {
        return false;
    }

}

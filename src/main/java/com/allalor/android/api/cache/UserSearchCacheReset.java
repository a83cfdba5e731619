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
 * On load, empties a table chosen by mode. Only mode 1 does anything, and load always returns
 * null.
 */
public final class UserSearchCacheReset
        extends ApiCache
{

    private long createdAt = System.currentTimeMillis();

    private int mode;

    public UserSearchCacheReset(int mode)
    {
        this.mode = mode;
    }

    @Override
    public final Object loadDataFromCache(ApiRequest request, ApiResponse response, Context context) throws ApiBitmapRequestException, ApiBitmapResponseException, IOException
    {
        super.loadDataFromCache(request, response, context);
        // Mode 1 clears the searched users table
        if (mode == 1)
        {
            // A null where clause makes the delete remove every row of the UserListSearched table.
            ActiveAndroid.getDatabase().delete(Cache.getTableName(UserListSearched.class), null, null);
        }
        return null;
    }

    @Override
    public final boolean shouldCancelRequest(ApiRequest request, Object data)
    {
        // This cache never cancels the request.
        return false;
    }

}

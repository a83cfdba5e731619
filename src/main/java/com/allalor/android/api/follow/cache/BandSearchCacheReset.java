/*
 * Empties the cached searched-band table when the first page of a search goes through this cache
 * hook, and never supplies cached data itself. loadDataFromCache runs the base step first, then
 * deletes the rows only for page 1 and always returns null. shouldCancelRequest always answers
 * false, so the request goes on in every case.
 */
package com.allalor.android.api.follow.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.band.model.BandListSearched;

import java.io.IOException;

public final class BandSearchCacheReset extends ApiCache
{
    private long createdAt = System.currentTimeMillis();
    private int page;

    @Override
    public Object loadDataFromCache(ApiRequest request, ApiResponse response, Context context) throws ApiBitmapRequestException, ApiBitmapResponseException, IOException
    {
        super.loadDataFromCache(request, response, context);

        // Later pages keep the rows already stored, so results from earlier pages of the same
        // search stay in the table.
        if(page != 1) return null;

        SQLiteDatabase db = ActiveAndroid.getDatabase();

        String tablename = Cache.getTableName(BandListSearched.class);
        // A null where clause deletes every row of the BandListSearched table, whatever search
        // stored it.
        db.delete(tablename, null, null);

        return null;
    }

    @Override
    public boolean shouldCancelRequest(ApiRequest request, Object data)
    {
        // The request is never cancelled, even right after the table was cleared.
        return false;
    }

    public BandSearchCacheReset(int page)
    {
        this.page = page;
    }

}

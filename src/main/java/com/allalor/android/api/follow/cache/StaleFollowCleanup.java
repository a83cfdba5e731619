/*
 * Cache that saves a response as a BandList through the base ApiCache, then deletes BandListByUser
 * rows for one user nick whose updated-at value is below the cutoff; it never cancels a request.
 */
package com.allalor.android.api.follow.cache;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.band.model.BandList;
import com.allalor.android.band.model.BandListByUser;

import java.io.IOException;

public final class StaleFollowCleanup extends ApiCache
{
    private long cutoffTime;
    private String nick;

    @Override
    public boolean saveDataToCache(ApiRequest request, ApiResponse response, Object data, Context context) throws ApiBitmapResponseException, IOException
    {
        super.saveDataToCache(request, response, (BandList) data, context);

        // Both conditions must hold: with cutoff 1000, a row of this nick updated at 999 is
        // deleted, one at 1000 is kept, and rows of other nicks are untouched.
        new Delete().from(BandListByUser.class)
                .where("band_list_by_user_updated_at < ? AND band_list_by_user_user_nick = ?", cutoffTime, nick)
                .execute();

        return true;
    }

    @Override
    public boolean shouldCancelRequest(ApiRequest request, Object data)
    {
        return false;
    }

    public StaleFollowCleanup(String userNick, long cutoffTime)
    {
        this.nick = userNick;
        this.cutoffTime = cutoffTime;
    }

}

/*
 * Cache that stores a response as a BandList through the base ApiCache, then calls
 * BandListInEvent.deleteOlderThan with the stored band ID; it never cancels a request.
 */
package com.allalor.android.api.follow.cache;

import android.content.Context;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.band.model.BandList;
import com.allalor.android.band.model.BandListInEvent;

import java.io.IOException;

public final class BandListCache extends ApiCache
{
    private long bandId;

    @Override
    public boolean saveDataToCache(ApiRequest request, ApiResponse response, Object data, Context context) throws ApiBitmapResponseException, IOException
    {
        // The cast throws ClassCastException when the data is not a BandList, before any deletion
        // runs.
        super.saveDataToCache(request, response, (BandList)data, context);

        BandListInEvent.deleteOlderThan(bandId);

        return true;
    }

    @Override
    public boolean shouldCancelRequest(ApiRequest request, Object data)
    {
        return false;
    }

    public BandListCache(long bandId)
    {
        this.bandId = bandId;
    }

}

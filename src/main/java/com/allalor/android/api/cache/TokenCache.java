/*
 * Cache hook with Boolean data. Load runs the base load and then returns true. Save casts the data
 * to Boolean, passes it to the base cache and returns false. Requests are never cancelled.
 */
package com.allalor.android.api.cache;

import android.content.Context;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;

import java.io.IOException;

public final class TokenCache
        extends ApiCache
{

    private String token;

    public TokenCache (String token) {
    this.token = token;
    }

    private boolean saveToken(ApiRequest request, ApiResponse connection, Boolean data, Context context)
            throws ApiBitmapResponseException, IOException
    {
        super.saveDataToCache(request, connection, data, context);
        // The result is false whatever the base save did with the data.
        return false;
    }

    @Override
    public final Object loadDataFromCache(ApiRequest request, ApiResponse connection, Context context)
            throws ApiBitmapRequestException, ApiBitmapResponseException, IOException
    {
        super.loadDataFromCache(request, connection, context);
        // true is autoboxed to Boolean.TRUE and returned whatever the base load found.
        return true;
    }

    @Override
    public final boolean saveDataToCache(ApiRequest request, ApiResponse response, Object data, Context context)
            throws ApiBitmapResponseException, IOException
    {
        // The cast throws ClassCastException for any non-Boolean object; null passes through to
        // the base save.
        return saveToken(request, response, (Boolean)data, context);
    }

    @Override
    public final boolean shouldCancelRequest(ApiRequest request, Object data)
    {
        return false;
    }
}

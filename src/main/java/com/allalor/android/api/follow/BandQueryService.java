/*
 * Sends a follow or unfollow POST for a band nick, pairing an empty response with a
 * BandFollowCache that records the requested state.
 */
package com.allalor.android.api.follow;

import android.content.Context;

import com.dradania.android.restful.request.ApiBodyParamsRequest;
import com.dradania.android.restful.response.ApiEmptyResponse;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.api.BandQueries;
import com.allalor.android.api.follow.cache.BandFollowCache;
import com.allalor.android.api.handler.BandFollowHandler;

import java.net.MalformedURLException;
import java.util.Locale;

public final class BandQueryService extends BandQueries
{
    public BandQueryService(Context context)
    {
        super(context);
    }

    public final ServiceQuery followBand(String bandNick, boolean follow, BandFollowHandler callback) throws MalformedURLException
    {
        callback.following = follow;
        String fullURL = follow ? "https://api.gigsite.example/band/%s/follow" : "https://api.gigsite.example/band/%s/unfollow";

        ApiBodyParamsRequest followRequest = new ApiBodyParamsRequest(String.format(Locale.getDefault(), fullURL, bandNick), "POST", callback);

        ApiEmptyResponse response = new ApiEmptyResponse(callback);

        BandFollowCache cache = new BandFollowCache(bandNick, follow);

        // The callback receives the same response and cache objects that executeRequest gets
        // below.
        callback.setFollowTarget(response, cache);

        return executeRequest(followRequest, response, cache, 1);
    }
}

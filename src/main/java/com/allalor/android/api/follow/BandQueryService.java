package com.allalor.android.api.follow;

import android.content.Context;

import com.dradania.android.restful.request.ApiBodyParamsRequest;
import com.dradania.android.restful.response.ApiEmptyResponse;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.api.BandQueries;
import com.allalor.android.api.follow.cache.RetryListener;
import com.allalor.android.api.handler.RetryRequestHandler;

import java.net.MalformedURLException;
import java.util.Locale;

public final class BandQueryService extends BandQueries
{
    public BandQueryService(Context context)
    {
        super(context);
    }

    public final ServiceQuery followBand(String bandNick, boolean flagReg, RetryRequestHandler flagRegister) throws MalformedURLException
    {
        flagRegister.flagged = flagReg;
        String fullURL = flagReg ? "https://api.gigsite.example/band/%s/follow" : "https://api.gigsite.example/band/%s/unfollow";

        ApiBodyParamsRequest followRequest = new ApiBodyParamsRequest(String.format(Locale.getDefault(), fullURL, bandNick), "POST", flagRegister);

        ApiEmptyResponse response = new ApiEmptyResponse(flagRegister);

        RetryListener cache = new RetryListener(bandNick, flagReg);

        flagRegister.setRetryTarget(response, cache);

        return executeRequest(followRequest, response, cache, 1);
    }
}

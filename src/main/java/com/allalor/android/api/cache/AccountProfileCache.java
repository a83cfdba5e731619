/*
 * Cache hook for the signed-in user's profile. After the base cache stores a response, saving
 * writes the profile's nick to the default SharedPreferences. Loading returns whatever
 * AppHelper.getProfile reads for the context. The public saveDataToCache casts its data to
 * UserDetails and hands it to a private helper. Requests are never cancelled.
 */
package com.allalor.android.api.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.AppHelper;
import com.allalor.android.user.model.UserDetails;

import java.io.IOException;

public final class AccountProfileCache
        extends ApiCache
{
    private boolean saveAccountProfile(ApiRequest request, ApiResponse connection, UserDetails data, Context context)
            throws ApiBitmapResponseException, IOException
    {

        // The base save runs before the null check, so the base cache is written even when data is
        // null and the method then returns false.
        super.saveDataToCache(request, connection, data, context);
        if (data == null) {
            return false;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("account_profile_data", data.nick);
        // commit writes synchronously and its result is ignored; any non-null data makes the
        // method return true.
        editor.commit();
        return true;
    }

    @Override
    public final Object loadDataFromCache(ApiRequest request, ApiResponse response, Context context)
            throws ApiBitmapRequestException, ApiBitmapResponseException, IOException
    {

        super.loadDataFromCache(request, response, context);
        return AppHelper.getProfile(context);
    }

    @Override
    public final boolean saveDataToCache(ApiRequest request, ApiResponse response, Object data, Context context)
            throws ApiBitmapResponseException, IOException
    {
        // A data object that is not a UserDetails throws ClassCastException here; null passes the
        // cast and reaches the null check.
        return saveAccountProfile(request, response, (UserDetails)data, context);
    }

    @Override
    public final boolean shouldCancelRequest(ApiRequest request, Object data)
    {
        return false;
    }
}

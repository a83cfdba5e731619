/*
 * Base implementation of the cached-data callbacks, in which loading and saving cache nothing. The
 * default load and save return null or false and only set the response's cancel flag from
 * shouldCancelRequest, which subclasses decide. A connection registered through setConnection
 * receives data pushed by publishPartialData, and a separate boolean flag lets subclasses record a
 * cancel decision outside any response.
 */
package com.dradania.android.restful.cache;

import android.content.Context;

import com.dradania.android.restful.ApiConnection.OnApiCachedData;
import com.dradania.android.restful.OnPublishData;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;

import java.io.IOException;
import java.util.List;

public abstract class ApiCache implements OnApiCachedData {

    /**
     * Returns null here; nothing in this class tracks cached items.
     */
    public List getItemsCached() {
        return null;
    }

    private boolean mCancelRequest = false;
    public ApiCache() {
    }

    public void setCancelRequest(boolean cancelRequest) {
        mCancelRequest = cancelRequest;
    }
    public boolean isCancelRequest() {
        return mCancelRequest;
    }
    public abstract boolean shouldCancelRequest(ApiRequest request, Object object);

    private void show(String msg) {
    }

    private OnPublishData mConnection;

    /**
     * Data is dropped when no connection has been set.
     */
    protected void publishPartialData(Object data) {
        if (mConnection != null) {
            mConnection.publishDataFromCache(data);
        }
    }

    public void setConnection(OnPublishData connection) {
        mConnection = connection;
    }

    @Override
    public Object loadDataFromCache(ApiRequest request, ApiResponse response, Context context) throws ApiBitmapRequestException, ApiBitmapResponseException, IOException {
        show("loadDataFromCache");
        // The object is null because nothing has been loaded yet.
        response.cancelRequest(shouldCancelRequest(request, null));
        return null;
    }

    @Override
    public boolean saveDataToCache(ApiRequest request, ApiResponse response, Object object, Context context) throws ApiBitmapResponseException, IOException {
        show("saveDataToCache");
        response.cancelRequest(shouldCancelRequest(request, object));
        return false;
    }

    @Override
    public boolean savePartialDataToCache(ApiRequest request, ApiResponse response, Object object, Context context) {
        return false;
    }
}

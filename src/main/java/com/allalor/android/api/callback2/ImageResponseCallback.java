/*
 * Routes the events of an image stream request to subclass hooks. A cached response is cast to
 * Bitmap and passed to onImageLoaded, the end of the request calls onLoadFinished, and an error
 * that ErrorHandler does not handle reaches onLoadFailed. Upload progress and parsed or partial
 * responses are ignored.
 */
package com.allalor.android.api.callback2;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ServerHttpException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiStreamRequest.ApiStreamRequestCallback;
import com.dradania.android.restful.response.ApiResponse.ApiResponseCallback;
import com.allalor.android.error.ErrorHandler;

import java.io.BufferedInputStream;

/** Callback for an image request that delivers the cached bitmap.
 */
public abstract class ImageResponseCallback implements ApiStreamRequestCallback, ApiResponseCallback {

    private Context context;
    /**
     * False after construction and after each finish, true after an error.
     */
    private boolean loading;

    public ImageResponseCallback(Context context) {
        this.context = context;
        this.loading = false;
    }

    public abstract void onLoadFinished();

    public void onImageLoaded(ApiRequest apiRequest, ApiCache apiCache, Bitmap bitmap) {}

    public abstract void onLoadFailed(Exception e);

    @Override
    public void onUploadedBytes(int bytes) {}

    @Override
    public void onDataResponsePartialCacheCallback(ApiRequest apiRequest, ApiCache apiCache, Object o) {}

    @Override
    public void onDataResponsePartialParsedCallback(ApiRequest apiRequest, Object o) {}

    @Override
    public void onDataResponseParsedCallback(ApiRequest apiRequest, Object o) {}

    @Override
    public void onDataResponseCachedCallback(ApiRequest apiRequest, ApiCache apiCache, Object o) {
        // The cast assumes the cached object is a Bitmap; any other type throws ClassCastException
        // here.
        onImageLoaded(apiRequest, apiCache, (Bitmap) o);
    }

    @Override
    public void onRequestFinishedCallback(ApiRequest apiRequest) {
        // onLoadFinished runs before loading is reset.
        onLoadFinished();
        loading = false;
    }

    @Override
    public void onResponseRequestErrorCallback(ApiRequest apiRequest, Exception e) {
        e.printStackTrace();
        // onLoadFailed is called only when ErrorHandler.handleError returns null.
        if (ErrorHandler.handleError(e, context) == null) {
            onLoadFailed(e);
        }
        loading = true;
    }

    @Override
    public ServerHttpException onRequestServerErrorCallback(ApiRequest apiRequest, int statusCode, BufferedInputStream bufferedInputStream) {
        return null;
    }
}

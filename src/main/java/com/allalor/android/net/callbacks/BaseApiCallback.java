/*
 * Base callback for requests whose results are CommentEvent objects. It casts cached and parsed
 * results to CommentEvent for subclasses and reports the end of each request through onFinished
 * with an error flag. Errors go to ErrorHandler for the UI reaction, and the stream and partial
 * callbacks do nothing.
 */
package com.allalor.android.net.callbacks;

import android.content.Context;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ServerHttpException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiStreamRequest.ApiStreamRequestCallback;
import com.dradania.android.restful.response.ApiResponse.ApiResponseCallback;
import com.allalor.android.comment.entity.CommentEvent;
import com.allalor.android.error.ErrorHandler;

import java.io.BufferedInputStream;

public abstract class BaseApiCallback implements ApiStreamRequestCallback, ApiResponseCallback {

    private Context context;

    /**
     * Set by the error callback, then read and cleared when the request finishes. It is shared by
     * every request this instance serves.
     */
    private boolean hadError;

    public BaseApiCallback(Context context) {
        this.context = context;
        this.hadError = false;
    }

    @Override
    public void onRequestFinishedCallback(ApiRequest apiRequest) {
        onFinished(hadError);
        // The reset after onFinished lets the same instance serve another request without
        // reporting an old error.
        hadError = false;
    }

    public abstract void onFinished(boolean error);

    @Override
    public void onResponseRequestErrorCallback(ApiRequest apiRequest,
                                               Exception exception) {
        exception.printStackTrace();
        // The ErrorHandler returned is not kept; only its dialog, login or update-screen side
        // effects matter here.
        ErrorHandler.handleError(exception,context);
        hadError = true;
    }

    @Override
    public void onDataResponseCachedCallback(ApiRequest apiRequest, ApiCache apiCache, Object object) {
        // A result of another type throws ClassCastException here.
        onCachedResponse(apiRequest, apiCache, (CommentEvent) object);
    }

    public void onCachedResponse(ApiRequest apiRequest, ApiCache apiCache, CommentEvent object) {
    }

    @Override
    public void onDataResponseParsedCallback(ApiRequest apiRequest, Object object) {
        onParsedResponse(apiRequest, (CommentEvent) object);
    }

    public void onParsedResponse(ApiRequest apiRequest, CommentEvent object) {
    }

    @Override
    public void onDataResponsePartialCacheCallback(ApiRequest apiRequest,
                                                   ApiCache apicache, Object object) {
    }

    @Override
    public void onDataResponsePartialParsedCallback(ApiRequest apiRequest,
                                                    Object object) {
    }

    @Override
    public ServerHttpException onRequestServerErrorCallback(
            ApiRequest apirequest, int errorcode, BufferedInputStream inputstream) {
        return null;
    }

    @Override
    public void onUploadedBytes(int bytes) {
    }


}

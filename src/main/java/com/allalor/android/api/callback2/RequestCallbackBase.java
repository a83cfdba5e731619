/*
 * Tracks whether a request failed and reports the result under a fixed key. onPreRequestCallback
 * clears the flag, an error callback sets it and passes the exception to ErrorHandler, and
 * onRequestFinishedCallback hands the flag and key to deliverResult.
 */
package com.allalor.android.api.callback2;

import android.content.Context;

import com.dradania.android.restful.exception.ServerHttpException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiRequest.ApiRequestCallback;
import com.allalor.android.error.ErrorHandler;

import java.io.BufferedInputStream;

/**
 * This class defines a basic request callback which hands the error to the error handler if the request failed.
 */
public abstract class RequestCallbackBase implements ApiRequestCallback {

    private String requestKey;
    private boolean failed = false;
    private Context context;

    public RequestCallbackBase(String requestKey, Context context) {
        this.requestKey = requestKey;
        this.context = context;
    }

    @Override
    public void onPreRequestCallback(ApiRequest apiRequest) {
        // Cleared at the start of each request, so a failure from an earlier request through the
        // same callback is not reported again.
        failed = false;
    }

    @Override
    public void onResponseRequestErrorCallback(ApiRequest apiRequest, Exception e) {
        failed = true;
        ErrorHandler.handleError(e, context);
        e.printStackTrace();
    }

    @Override
    public ServerHttpException onRequestServerErrorCallback(ApiRequest apiRequest, int statusCode, BufferedInputStream errorBody) {
        return null;
    }

    @Override
    public void onRequestFinishedCallback(ApiRequest apiRequest) {
        // For example, one error callback during the request gives deliverResult(true,
        // requestKey).
        deliverResult(failed, requestKey);
    }

    public abstract void deliverResult(boolean error, String requestKey);
}

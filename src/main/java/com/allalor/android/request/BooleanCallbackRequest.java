package com.allalor.android.request;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.ErrorCallback;

/**
 * Forwards only the success flag to onResult; the request and status code are not passed on.
 */
public abstract class BooleanCallbackRequest extends ErrorCallback {

    public String label;

    public boolean enabled;

    public BooleanCallbackRequest(Context context) {
        super(context);
    }

    @Override
    public void onRequestFinishedCallback(ApiRequest request, boolean success, int statusCode) {
        onResult(success);
    }

    public abstract void onResult(boolean success);
}

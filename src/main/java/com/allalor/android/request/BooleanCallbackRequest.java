package com.allalor.android.request;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.ErrorCallback;

/**
 * Forwards only the error flag to onResult; the request and count are not passed on.
 */
public abstract class BooleanCallbackRequest extends ErrorCallback {

    public String label;

    public boolean enabled;

    public BooleanCallbackRequest(Context context) {
        super(context);
    }

    @Override
    public void onRequestFinishedCallback(ApiRequest request, boolean hasError, int countData) {
        onResult(hasError);
    }

    public abstract void onResult(boolean hasError);
}

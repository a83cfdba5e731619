package com.allalor.android.net.callbacks;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.ErrorCallback;

public abstract class FinishCallback extends ErrorCallback {

    public FinishCallback(Context context) {
        super(context);
    }

    /**
     * The error flag and count are dropped; subclasses only learn that the request ended.
     */
    @Override
    public void onRequestFinishedCallback(ApiRequest request, boolean hasError,
                                          int countData) {
        onFinished();
    }

    public abstract void onFinished();

}

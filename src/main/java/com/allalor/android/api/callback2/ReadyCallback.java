package com.allalor.android.api.callback2;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.ErrorCallback;

public abstract class ReadyCallback extends ErrorCallback {

    public ReadyCallback(Context context) {
        super(context);
    }

    @Override
    public void onRequestFinishedCallback(ApiRequest request, boolean isError, int countData) {
        // Runs for every finished request, error or not. The error flag and count are
        // dropped.
        onReady();
    }

    public abstract void onReady();
}

/*
 * Turns ErrorCallback's finish event into onFinished, which gets only the error flag; the
 * superclass receives a null context.
 */
package com.allalor.android.api.callback2;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.ErrorCallback;

public abstract class FinishedCallback extends ErrorCallback {

    public FinishedCallback() {
        super(null);
    }

    @Override
    public void onRequestFinishedCallback(ApiRequest apiRequest, boolean isError, int countData) {
        onFinished(isError);
    }

    public abstract void onFinished(boolean isError);
}

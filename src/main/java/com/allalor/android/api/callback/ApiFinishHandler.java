package com.allalor.android.api.callback;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.ErrorCallback;

public abstract class ApiFinishHandler extends ErrorCallback {

	public boolean succeeded;

	public ApiFinishHandler(Context context) {
		super(context);
	}

	/**
	 * Calls onFinished for every finished request, whether cached or not and whatever the HTTP
	 * code.
	 */
	@Override
	public void onRequestFinishedCallback(ApiRequest request, boolean cached, int httpCode) {
		onFinished();
	}

	public abstract void onFinished();
}

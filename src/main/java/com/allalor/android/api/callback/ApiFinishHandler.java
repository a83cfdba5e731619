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
	 * Calls onFinished for every finished request, whether it failed or not and whatever it
	 * counted.
	 */
	@Override
	public void onRequestFinishedCallback(ApiRequest request, boolean hasError, int countData) {
		onFinished();
	}

	public abstract void onFinished();
}

package com.allalor.android.request;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.ErrorCallback;

/**
 * Holds the value the request asks for. update receives the resulting value, while this
 * field is left as it was.
 */
public abstract class ToggleRequest extends ErrorCallback {

	protected boolean value;
	
	public ToggleRequest(Context context) {
		super(context);
	}
	
	public final boolean getValue() {
		return this.value;
	}
	
	public final void setValue(boolean value) {
		this.value = value;
	}

	// A failed request reports the flipped value, a successful one the unchanged value.
	@Override
	public void onRequestFinishedCallback(ApiRequest request, boolean hasError, int countData) {
		if (hasError) {
			update(!value, hasError);
		} else {
			update(value, hasError);
		}
	}

	public abstract void update(boolean value, boolean hasError);

}

/*
 * Base callback for streamed requests. On a request error it prints the stack trace, passes the
 * exception with the stored context to ErrorHandler and sets an error flag. When a request
 * finishes it calls the subclass's onRequestDone and then clears the flag. Cached data is cast to
 * TalkMessage and handed to handleCachedData, which subclasses may override. Upload, partial and
 * parse callbacks do nothing, and server errors map to no exception.
 */
package com.allalor.android.api.callback;

import android.content.Context;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ServerHttpException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiStreamRequest.ApiStreamRequestCallback;
import com.dradania.android.restful.response.ApiResponse.ApiResponseCallback;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.talk.model.TalkMessage;

import java.io.BufferedInputStream;

public abstract class ApiResponseHandler implements ApiStreamRequestCallback, ApiResponseCallback {

	private Context context;
	/**
	 * Set true by an error callback and reset to false after onRequestDone returns, so it reflects
	 * one request at a time.
	 */
	private boolean hasError;
	
	public ApiResponseHandler(Context context) {
		this.context = context;
		hasError = false;
	}

	@Override
	public void onResponseRequestErrorCallback(ApiRequest request, Exception e) {
		e.printStackTrace();
		ErrorHandler.handleError(e, context);
		hasError = true;
	}

	@Override
	public void onUploadedBytes(int bytesUploaded) {
		// NOTHING
	}
		
	@Override
	public void onDataResponsePartialParsedCallback(ApiRequest request, Object data) {
		// NOTHING
	}

	@Override
	public void onDataResponsePartialCacheCallback(ApiRequest request, ApiCache cache, Object object) {
		// NOTHING
	}

	@Override
	public void onDataResponseParsedCallback(ApiRequest request, Object data) {
		// NOTHING
	}

	@Override
	public void onDataResponseCachedCallback(ApiRequest request, ApiCache cache, Object object) {
		// A cached object that is not a TalkMessage throws ClassCastException here, before any
		// override runs.
		handleCachedData(request, cache, (TalkMessage)object);
	}

	public void handleCachedData(ApiRequest request, ApiCache cache, TalkMessage object) {
		// Override me!!
	}

	@Override
	public ServerHttpException onRequestServerErrorCallback(ApiRequest request, int statusCode, BufferedInputStream errorStream) {
		// NOTHING
		return null;
	}

	@Override
	public void onRequestFinishedCallback(ApiRequest request) {
		onRequestDone();
		// The reset comes after onRequestDone, so that callback still runs while the flag holds
		// the finished request's error state.
		hasError = false;
	}

	public abstract void onRequestDone();
}

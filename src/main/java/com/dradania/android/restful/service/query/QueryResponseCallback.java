package com.dradania.android.restful.service.query;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ServerHttpException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;

import java.io.BufferedInputStream;

/**
 * Tracks one request's outcome across request and response callbacks. It records whether an error
 * callback fired and counts non-null parsed results, then reports both to the abstract
 * onRequestFinishedCallback overload. onPreRequestCallback resets the state, so it must run before
 * each request.
 */
public abstract class QueryResponseCallback implements
		ApiRequest.ApiRequestCallback, ApiResponse.ApiResponseCallback {

	private int mCount;
	private boolean hasError;

	@Override
	public void onPreRequestCallback(ApiRequest request) {
		// Without this reset, counts and errors from an earlier request on the same instance would
		// carry over.
		mCount = 0;
		hasError = false;
	}

	@Override
	public void onResponseRequestErrorCallback(ApiRequest request, Exception ex) {
		hasError = true;
	}

	@Override
	public void onRequestFinishedCallback(ApiRequest request) {
		onRequestFinishedCallback(request, hasError, mCount);
	}

	@Override
	public ServerHttpException onRequestServerErrorCallback(
			ApiRequest request, int statusCode, BufferedInputStream errorStream) {
		// Marks the error and returns no ServerHttpException object.
		hasError = true;
		return null;
	}

	@Override
	public void onDataResponseCachedCallback(ApiRequest request,
											 ApiCache cache, Object data) {
	}

	@Override
	public void onDataResponsePartialCacheCallback(
			ApiRequest request, ApiCache cache, Object partial) {
	}

	@Override
	public void onDataResponsePartialParsedCallback(
			ApiRequest request, Object partial) {
		// Only non-null partial results count.
		if (partial != null)
			mCount++;
	}

	@Override
	public void onDataResponseParsedCallback(ApiRequest request, Object data) {
		// The final result counts only if no partial arrived: three partials then a non-null final
		// report 3, a non-null final alone reports 1.
		if (data != null && mCount == 0 )
			mCount = 1;
	}

	public abstract void onRequestFinishedCallback(ApiRequest request,
												   boolean hasError, int countData);
}

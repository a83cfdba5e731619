/*
 * Collects everything a request reports through its callback interfaces into public fields, which
 * tests read after polling finished.
 */
package com.dradania.android.restful;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiStreamRequest.ApiStreamRequestCallback;
import com.dradania.android.restful.response.ApiStreamResponse.ApiStreamResponseCallback;
import com.dradania.android.restful.service.query.QueryResponseCallback;

import java.util.ArrayList;
import java.util.List;

/** Records what a request and its response report to their callbacks. */
public class Recorder extends QueryResponseCallback implements ApiStreamRequestCallback, ApiStreamResponseCallback {

	/**
	 * Volatile because the finish callback may run on another thread while tests poll it; the
	 * other fields are plain.
	 */
	public volatile boolean finished;
	public boolean hasError;
	public int count;
	public Object data, cached;
	public Exception error;
	public final List<Object> partials = new ArrayList<Object>();

	@Override
	public void onRequestFinishedCallback(ApiRequest request, boolean hasError, int countData) {
		this.hasError = hasError;
		count = countData;
		// Set last, after hasError and count, so a reader that sees finished also sees those
		// values.
		finished = true;
	}

	@Override
	public void onResponseRequestErrorCallback(ApiRequest request, Exception ex) {
		// Each data and error hook forwards to the superclass before recording, keeping its
		// handling in place.
		super.onResponseRequestErrorCallback(request, ex);
		error = ex;
	}

	@Override
	public void onDataResponseParsedCallback(ApiRequest request, Object obj) {
		super.onDataResponseParsedCallback(request, obj);
		data = obj;
	}

	@Override
	public void onDataResponseCachedCallback(ApiRequest request, ApiCache cache, Object obj) {
		// This is the only hook that skips the superclass call.
		cached = obj;
	}

	@Override
	public void onDataResponsePartialParsedCallback(ApiRequest request, Object obj) {
		super.onDataResponsePartialParsedCallback(request, obj);
		// Partials keep their arrival order, one entry per element of a parsed list.
		partials.add(obj);
	}

	/**
	 * Upload and download byte progress is ignored.
	 */
	@Override
	public void onUploadedBytes(int size) {
	}

	@Override
	public void onDownloadedBytes(int count) {
	}
}

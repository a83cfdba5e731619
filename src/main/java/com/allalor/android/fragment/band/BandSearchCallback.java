/*
 * Receives the responses to BandListFragment's server searches. It starts the loading state before
 * each request, and on finish reports the count, reloads the local results up to its page and
 * clears activeQuery. Both error paths only end the loading state.
 */
package com.allalor.android.fragment.band;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.handler.BaseBodyHandler;
import com.allalor.android.error.ErrorHandler;

public final class BandSearchCallback extends BaseBodyHandler {

	final BandListFragment fragment;
	/**
	 * Set by searchPage before each request and defaults to 1.
	 */
	int page = 1;

	public BandSearchCallback(final BandListFragment fragment, final Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void onRequestFinishedCallback(ApiRequest request, boolean hasError,
			int count) {
		// activeQuery is cleared last, so a new search can start only after the reload has been
		// queued.
		this.fragment.onLoadFinished(count);
		this.fragment.loadBandList(this.page);
		this.fragment.activeQuery = null;
	}

	@Override
	public void onSpecificError(ErrorHandler error) {
		this.fragment.finishLoading();
	}

	@Override
	public void onGenericError(Exception exception) {
		this.fragment.finishLoading();
	}

	@Override
	public void onPreRequestCallback(ApiRequest request) {
		super.onPreRequestCallback(request);
		// Starts the fragment's loading state before the request runs.
		this.fragment.startLoading(true);
	}

}

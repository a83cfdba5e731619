/*
 * Request callback for event pages. On completion it records the server's total count, reloads the
 * stored page into the list and frees activeQuery so another page can be requested. Both error
 * paths report onLoadFailed.
 */
package com.allalor.android.fragment.events;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.request.SimpleRequest;

/**
 * Event Page Callback:
 * Update UI after request success
 */
public final class EventsPageCallback extends SimpleRequest {

	final BaseListFragment fragment;

	// Auxiliary results information
	int page;
	
	public EventsPageCallback(BaseListFragment f, Context c) {
		super(c);
		fragment = f;
		page = 1;
	}

	@Override
	public void onRequestFinishedCallback(ApiRequest request, boolean hasError, int count) {
		// Set number of events remaining
		fragment.setTotalCount(count);
		fragment.loadFilteredPage(page);
		fragment.activeQuery = null;
	}

	@Override
	public void onSpecificError(ErrorHandler error) {
		fragment.onLoadFailed();
	}

	@Override
	public void onGenericError(Exception e) {
		fragment.onLoadFailed();
	}
	
	@Override
	public void onPreRequestCallback(ApiRequest queryManager) {
		super.onPreRequestCallback(queryManager);
		fragment.prepareRequest();
	}
}

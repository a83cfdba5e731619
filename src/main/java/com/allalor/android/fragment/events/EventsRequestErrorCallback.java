/*
 * After a toggle request completes, it frees activeQuery and reloads the fragment's current page
 * from stored data, whether or not the request succeeded.
 */
package com.allalor.android.fragment.events;

import android.app.Activity;
import android.content.Context;

import com.allalor.android.R;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.request.ToggleRequest;
import com.allalor.android.fragment.dialogs.DialogHelper;

/**
 * Event Request Error Callback:
 * Update data after any change
 */
public final class EventsRequestErrorCallback extends ToggleRequest {

	final BaseListFragment fragment;

	public EventsRequestErrorCallback(BaseListFragment f, Context c) {
		super(c);
		fragment = f;
	}

	@Override
	public void update(boolean success, boolean followed) {
		// Cleared so the fragment's loadPage, which skips while activeQuery is set, can issue its
		// next request.
		fragment.activeQuery = null;
		int page = fragment.currentPage;
		fragment.loadFilteredPage(page);
	}

	@Override
	public void onSpecificError(ErrorHandler errorHandler) {
		// HTTP 401 responses get no dialog here. Every other specific error, like any generic
		// exception, shows the generic error message.
		if (errorHandler.httpCode != 401) {
			final Activity activity = fragment.getActivity();
			DialogHelper.showMessage(activity, fragment.getString(R.string.error_generic), 0);
		}
	}

	@Override
	public void onGenericError(Exception exception) {
		Activity activity = fragment.getActivity();
		DialogHelper.showMessage(activity, fragment.getString(R.string.error_generic), 0);
	}
}

/*
 * Finishes a mark-all-read request by reloading the current page from the local database and
 * clearing the pending read query id, so the read menu item can send another request.
 */
package com.allalor.android.fragment.talks;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.callback.ApiFinishHandler;
import com.allalor.android.error.ErrorHandler;

final class ReadAllCallback extends ApiFinishHandler {

	final TalkListFragment fragment;
	
	public ReadAllCallback(TalkListFragment fragment, Context context) {
		super(context);

		this.fragment = fragment;
	}

	@Override
	public void onPreRequestCallback(ApiRequest request) {
		super.onPreRequestCallback(request);
	}

	@Override
	public void onSpecificError(ErrorHandler error) {
	}

	@Override
	public void onGenericError(Exception e) {
	}

	@Override
	public void onFinished() {
		fragment.loadPage(fragment.page);
		fragment.readQueryId = null;
	}

}

/*
 * Handles one server page request for the checked-in list. It turns loading on before the request
 * starts. When the request finishes, it clears the fragment's pending key, reports the total and
 * reloads the cursor for the page it was given.
 */
package com.allalor.android.fragment.userlist;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.callback2.SimpleContextCallback;

final class UserPageCallback
		extends SimpleContextCallback
{
	final CheckedInUsersFragment fragment;

	/**
	 * loadPage writes this just before each request, and onRequestFinishedCallback passes it to
	 * restartLoader.
	 */
	int page = 1;

	public UserPageCallback(
			CheckedInUsersFragment fragment, Context context)
	{
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void onRequestFinishedCallback(
			ApiRequest request, boolean hasError, int total)
	{
		// The key is cleared first so the next loadPage call can send a new request.
		fragment.pageQueryId = null;
		fragment.onLoadFinished(total);
		fragment.restartLoader(page, null);
	}

	@Override
	public void onSpecificError(ErrorHandler error)
	{
		// Errors end the loading state without clearing pageQueryId.
		fragment.finishLoading();
	}

	@Override
	public void onGenericError(Exception exception)
	{
		fragment.finishLoading();
	}

	@Override
	public void onPreRequestCallback(ApiRequest request)
	{
		super.onPreRequestCallback(request);
		fragment.startLoading(true);
	}
}

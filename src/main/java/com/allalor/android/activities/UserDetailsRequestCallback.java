/*
 * Request callback for loading user details: errors are ignored, the pre-request hook only defers
 * to the base class, and any finished request hides the activity's progress.
 */
package com.allalor.android.activities;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.callback2.SimpleContextCallback;

public final class UserDetailsRequestCallback extends SimpleContextCallback
{
	final UserDetailsActivity activity;

	public UserDetailsRequestCallback( final UserDetailsActivity activity,
			final Context context )
	{
		super( context );
		this.activity = activity;
	}

	@Override
	public void onPreRequestCallback( final ApiRequest request )
	{
		super.onPreRequestCallback( request );
	}

	@Override
	public void onSpecificError( final ErrorHandler error )
	{
	}

	@Override
	public void onGenericError( final Exception e )
	{
	}

	@Override
	public void onRequestFinishedCallback( final ApiRequest request,
			final boolean isUserResponse, final int numRequests )
	{
		// Called regardless of isUserResponse or numRequests, unlike AllalorRequestCallback, which
		// checks isUserResponse.
		UserDetailsActivity.hideProgress( this.activity );
	}
}

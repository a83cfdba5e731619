/*
 * Request callback for event details that ignores both error kinds and hides the activity's
 * progress when a request finishes.
 */
package com.allalor.android.activities;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.request.BaseRequest;

final class EventDetailsRequestCallback extends BaseRequest
{
	final EventDetailsActivity activity;

	public EventDetailsRequestCallback( final EventDetailsActivity activity,
			final Context context )
	{
		super( context );
		this.activity = activity;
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
		// Progress is hidden regardless of isUserResponse or numRequests, neither of which is
		// checked.
		EventDetailsActivity.hideProgress( this.activity );
	}
}

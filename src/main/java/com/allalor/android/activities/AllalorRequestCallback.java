/*
 * Request callback for the main activity: specific errors show a generic error dialog, generic
 * errors are ignored, and a finished request that is not a user response calls the activity's
 * onFinishRequested.
 */
package com.allalor.android.activities;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.R;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.callback2.SimpleContextCallback;
import com.allalor.android.fragment.dialogs.DialogHelper;

final class AllalorRequestCallback extends SimpleContextCallback
{
	final AllalorActivity activity;

	public AllalorRequestCallback( final AllalorActivity activity,
			final Context context )
	{
		super( context );
		this.activity = activity;
	}

	@Override
	public void onSpecificError( final ErrorHandler error )
	{
		// The error's details are not used; every specific error shows the same generic message.
		DialogHelper.show( this.activity, this.activity.
			getString( R.string.error_generic ),
			1 );
	}

	@Override
	public void onGenericError( final Exception e )
	{
	}

	@Override
	public void onRequestFinishedCallback( final ApiRequest request,
			final boolean isUserResponse, final int numRequests )
	{
		if ( !isUserResponse )
		{
			this.activity.onFinishRequested();
		}
	}
}

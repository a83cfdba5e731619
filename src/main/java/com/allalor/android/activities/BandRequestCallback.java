package com.allalor.android.activities;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.request.BaseRequest;

/**
 * Errors produce no message; a finished request frees its id and shows the stored band again.
 */
final class BandRequestCallback extends BaseRequest
{
	final BandDetailsActivity activity;

	BandRequestCallback( final BandDetailsActivity activity, final Context context )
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
			final boolean hasError, final int count )
	{
		BandDetailsActivity.clearBandQueryId( this.activity );
		BandDetailsActivity.reloadBand( this.activity );
	}
}

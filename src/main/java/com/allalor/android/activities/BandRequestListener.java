package com.allalor.android.activities;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.handler.BandFollowHandler;
import com.allalor.android.error.ErrorHandler;

/**
 * Follow request of the band screen. The request's cache stores the new state (a 403 counts as
 * already in it); when it ends, the band is read again so the screen shows what was stored.
 */
final class BandRequestListener extends BandFollowHandler
{
	final BandDetailsActivity activity;

	BandRequestListener( final BandDetailsActivity activity, final Context context )
	{
		super( context );
		this.activity = activity;
	}

	@Override
	public void onFollowFinished( final ApiRequest request, final boolean following,
			final boolean modified )
	{
		BandDetailsActivity.clearFollowQueryId( this.activity );
		BandDetailsActivity.reloadBand( this.activity );
	}

	@Override
	public void onSpecificError( final ErrorHandler error )
	{
	}

	@Override
	public void onGenericError( final Exception e )
	{
		e.printStackTrace();
	}
}

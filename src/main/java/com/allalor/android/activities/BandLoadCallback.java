package com.allalor.android.activities;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.api.follow.BandQueryService;
import com.allalor.android.band.model.BandDetails;
import com.allalor.android.band.sync.BandDetailsParser;
import com.allalor.android.fragment.band.BandDetailsCallback;

import java.net.MalformedURLException;
import java.util.Locale;

/**
 * First load of the band screen: builds the tabs from the stored band, then queues one band
 * request by nick unless one is already pending. A band that is not stored gets its tabs when
 * that request ends.
 */
final class BandLoadCallback implements BandDetailsCallback
{
	final BandDetailsActivity activity;

	BandLoadCallback( final BandDetailsActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onBandUpdated( final BandDetails band )
	{
		if ( band != null )
		{
			// The field is set first because setupTabs reads it.
			this.activity.bandData = band;
			BandDetailsActivity.setupTabs( this.activity );
		}
	}

	@Override
	public void onRefresh()
	{
		if ( this.activity.bandQueryId == null )
		{
			try
			{
				final BandQueryService api = this.activity.bandRequest;
				final BandRequestCallback callback = this.activity.bandCallback;
				final ServiceQuery query = api.executeRequest(
					new ApiURLParamsRequest( String.format( Locale.getDefault(),
						"https://api.gigsite.example/band/%s", this.activity.bandId ), "GET", callback ),
					api.newObjectResponse( callback, new BandDetailsParser( api.mContext ), "band" ),
					null, 1 );
				this.activity.bandQueryId = this.activity.restfulManager.addQuery( query );
			}
			catch ( final MalformedURLException e )
			{
				// bandQueryId stays null, so the next load tries again.
				e.printStackTrace();
			}
		}
	}
}

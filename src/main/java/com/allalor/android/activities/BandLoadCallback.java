package com.allalor.android.activities;

import com.allalor.android.band.model.BandDetails;
import com.allalor.android.fragment.band.BandDetailsCallback;

/**
 * First load of the band screen: builds the tabs from the stored band. A band that is not stored
 * leaves the screen as it is; there is no band request to fetch it.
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
	}
}

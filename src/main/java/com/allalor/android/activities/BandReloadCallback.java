package com.allalor.android.activities;

import com.allalor.android.band.model.BandDetails;
import com.allalor.android.fragment.band.BandDetailsCallback;

/**
 * Reload after a follow change: the stored band goes to the profile tab and the follow icon,
 * keeping the tab shown.
 */
final class BandReloadCallback implements BandDetailsCallback
{
	final BandDetailsActivity activity;

	BandReloadCallback( final BandDetailsActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onBandUpdated( final BandDetails band )
	{
		// A null result keeps the band already shown.
		if ( band != null )
		{
			this.activity.bandData = band;
			if ( this.activity.headerFragment != null )
			{
				this.activity.headerFragment.setBand( band );
			}
		}
	}

	@Override
	public void onRefresh()
	{
		// Rebuilds the options menu so the follow icon shows the stored state.
		this.activity.supportInvalidateOptionsMenu();
	}
}

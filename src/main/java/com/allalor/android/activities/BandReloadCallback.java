package com.allalor.android.activities;

import com.allalor.android.R;
import com.allalor.android.band.model.BandDetails;
import com.allalor.android.fragment.band.BandDetailsCallback;
import com.allalor.android.fragment.dialogs.DialogHelper;

/**
 * Reload after the band request or a follow change: the stored band goes to the profile tab and
 * the follow icon, keeping the tab shown. A band shown for the first time gets its tabs; with no
 * band at all, a message appears and the screen closes.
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
			final boolean first = this.activity.bandData == null;
			this.activity.bandData = band;
			if ( first )
			{
				BandDetailsActivity.setupTabs( this.activity );
			}
			else if ( this.activity.headerFragment != null )
			{
				this.activity.headerFragment.setBand( band );
			}
		}
		else if ( this.activity.bandData == null )
		{
			DialogHelper.show( this.activity,
				this.activity.getString( R.string.tv_no_band_band_details_activity ), 1 );
			this.activity.finish();
		}
	}

	@Override
	public void onRefresh()
	{
		// Rebuilds the options menu so the follow icon shows the stored state.
		this.activity.supportInvalidateOptionsMenu();
	}
}

/*
 * Callbacks for reporting an updated band or a requested refresh.
 */
package com.allalor.android.fragment.band;

import com.allalor.android.band.model.BandDetails;

public interface BandDetailsCallback {
	public void onBandUpdated(BandDetails band);

	public void onRefresh();
}

/*
 * Click handler for a band row: it passes the binder's current band nick to BandItemActions, and
 * does nothing if no actions were set.
 */
package com.allalor.android.fragment.band;

import android.view.View;

final class BandItemClickListener implements View.OnClickListener {

	final BandItemBinder binder;

	BandItemClickListener(final BandItemBinder binder) {
		this.binder = binder;
	}

	@Override
	public void onClick(final View v) {
		if (this.binder.actions != null) {
			this.binder.actions.onBandClicked(this.binder.bandNick);
		}
	}

}

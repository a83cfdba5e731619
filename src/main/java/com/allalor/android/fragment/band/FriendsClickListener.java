/*
 * Forwards a friends-section tap to the views object's listener, if one is set.
 */
package com.allalor.android.fragment.band;

import android.view.View;

final class FriendsClickListener implements View.OnClickListener {
	final BandDetailsViews listener;
	FriendsClickListener(BandDetailsViews listener) {
		this.listener = listener;
	}
	@Override
	public final void onClick(View v) {
		if (listener.listener != null)
			listener.listener.onFriendsClicked();
	}
}

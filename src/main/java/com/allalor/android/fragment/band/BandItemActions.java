/*
 * Events a band list row sends to its host: the row itself was clicked, or its follow toggle
 * changed.
 */
package com.allalor.android.fragment.band;

public interface BandItemActions {

	public void onBandClicked(final String bandNick);

	public void onFollowChanged(final String bandNick, final boolean follow);

}

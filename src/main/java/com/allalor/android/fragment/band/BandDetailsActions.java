/*
 * Callbacks a host activity receives when the friends or events section is tapped.
 */
package com.allalor.android.fragment.band;

public interface BandDetailsActions {
	void onFriendsClicked();
	void onEventsClicked();
}

/*
 * Row callbacks for taps (row and event id) and for join toggles.
 */
package com.allalor.android.fragment.events;

public interface EventItemActionListener {
	
	void onEventClicked(final long rowId, final String eventId);

	void onEventChecked(String eventListId, boolean isChecked);

}

/*
 * Forwards row taps to the holder's listener with the rowId and eventListId the holder has at the
 * moment of the tap.
 */
package com.allalor.android.fragment.events;

import android.view.View;

final class EventItemClickListener implements View.OnClickListener {

	final EventItemViewHolder item;
	
	EventItemClickListener(EventItemViewHolder item) {
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		if(item.listener != null) {
			item.listener.onEventClicked(item.rowId, item.eventListId);
		}
	}

}

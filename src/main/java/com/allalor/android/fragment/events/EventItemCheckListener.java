/*
 * Forwards a row's join checkbox toggles to the holder's listener. It reads eventListId from the
 * holder when the toggle happens, so rebinding keeps the id current.
 */
package com.allalor.android.fragment.events;

import android.widget.CompoundButton;

final class EventItemCheckListener implements CompoundButton.OnCheckedChangeListener {

	final EventItemViewHolder item;

	EventItemCheckListener(EventItemViewHolder item) {
		this.item = item;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(item.listener != null) {
			item.listener.onEventChecked(item.eventListId, isChecked);
		}
	}

}

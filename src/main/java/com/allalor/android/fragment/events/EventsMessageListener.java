/*
 * Handles a message for an EventListHeader by hiding its message view, if present, and then
 * passing the text to setMessage.
 */
package com.allalor.android.fragment.events;

import android.view.View;

import com.allalor.android.utils.MessageListener;

final class EventsMessageListener implements MessageListener {

	final EventListHeader fragment;
	
	EventsMessageListener(EventListHeader f) {
		fragment = f;
	}
	
	@Override
	public void onMessage(String msg) {
		if(fragment.messageView != null) {
			fragment.messageView.setVisibility(View.GONE);
		}
		fragment.setMessage(msg);
	}

}

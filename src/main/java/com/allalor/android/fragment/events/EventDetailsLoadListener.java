/*
 * Callback pair that receives one loaded EventDetails, then a completion signal.
 */
package com.allalor.android.fragment.events;

import com.allalor.android.event.model.EventDetails;

public interface EventDetailsLoadListener {

	void onLoadFinished();

	void onDetailsLoaded(EventDetails details);

}

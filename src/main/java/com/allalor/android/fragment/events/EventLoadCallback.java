package com.allalor.android.fragment.events;

import com.allalor.android.event.model.EventList;

/**
 * Receives the EventList that EventLoadTask found for the requested id, on the main thread.
 */
public interface EventLoadCallback {
    void onEventLoaded(EventList eventList);
}

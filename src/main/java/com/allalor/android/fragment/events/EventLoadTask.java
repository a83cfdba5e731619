/*
 * Looks up one EventList row by its event id on a background thread and passes it to an
 * EventLoadCallback on the main thread; without a callback the result is dropped.
 */
package com.allalor.android.fragment.events;

import android.os.AsyncTask;

import com.activeandroid.query.Select;
import com.allalor.android.event.model.EventList;

public final class EventLoadTask extends AsyncTask<Void, Void, Object> {
    private EventLoadCallback callback;
    private String eventId;

    public EventLoadTask(EventLoadCallback callback, String eventId) {
        super();
        this.callback = callback;
        this.eventId = eventId;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground(Void... voids) {
        // The id is bound as a query argument, and executeSingle yields at most one row even if
        // several match.
        EventList event = new Select().from(EventList.class).where("event_list_id = ?", eventId).executeSingle();
        return event;
    }

    @Override
    protected final void onPostExecute(Object o) {
        EventList event = (EventList) o;
        if (callback != null) {
            callback.onEventLoaded(event);
        }
    }


}

package com.allalor.android.services;

import android.os.SystemClock;

import com.google.android.gms.internal.go;
import com.google.android.gms.location.g;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.event.model.EventList;
import com.allalor.android.fragment.events.EventLoadCallback;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Handles the local event lookup for GeofenceManager. A missing event falls back to a server
 * fetch, and a found event becomes a queued request.
 */
final class ManagerLookupCallback implements EventLoadCallback {

    final GeofenceManager manager;

    final String eventId;

    ManagerLookupCallback(GeofenceManager manager, String eventId) {
        this.manager = manager;
        this.eventId = eventId;
    }

    @Override
    public final void onEventLoaded(EventList event) {
        // ManagerResponseCallback handles the fetch result. A malformed URL stops the service
        // without decrementing activeRequests.
        if (event == null) {
            try {
                ServiceQuery query = manager.queryBuilder.fetchEvent(eventId, manager.responseCallback);
                this.manager.restfulManager.addQuery(query);
            } catch (MalformedURLException exception) {
                exception.printStackTrace();
                this.manager.stopSelf();
            }
        } else {
            if (this.manager.pendingRequests == null) {
                this.manager.pendingRequests = new ArrayList();
            }

            ArrayList requests = this.manager.pendingRequests;

            // Dwell geofence around the event location, expiring with the event
            g builder = new g();
            builder.a = event.listId;
            builder.b = 4;
            // Must be non-negative because the transition bits include 4, as checked below.
            builder.i = 5000;
            double latitude = event.latitude;
            double longitude = event.longitude;
            builder.d = 1;
            builder.e = latitude;
            builder.f = longitude;
            builder.g = 100.0F;
            // Converts the wall-clock end time to the elapsedRealtime base. Example: the event
            // ends in 7 200 000 ms and elapsedRealtime is 10 000, so c = 7 210 000. An event that
            // has already ended expires at once; one with no end time (0) gets -1, never expiring.
            long remaining = event.endAt - new Date().getTime();
            if (remaining < 0L) {
                builder.c = event.endAt > 0L ? SystemClock.elapsedRealtime() : -1L;
            } else {
                builder.c = remaining + SystemClock.elapsedRealtime();
            }
            // These checks throw out of onEventLoaded uncaught. Of the values set here, only
            // listId comes from the event and can be null.
            if (builder.a == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (builder.b == 0) {
                throw new IllegalArgumentException("Transitions types not set.");
            }
            if ((builder.b & 4) != 0 && builder.i < 0) {
                throw new IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELLING.");
            }
            if (builder.c == Long.MIN_VALUE) {
                throw new IllegalArgumentException("Expiration not set.");
            }
            if (builder.d == -1) {
                throw new IllegalArgumentException("Geofence region not set.");
            }
            if (builder.h < 0) {
                throw new IllegalArgumentException("Notification responsiveness should be nonnegative.");
            }
            // Only queued here. registerGeofences sends it, and c() or e() clear the list
            // afterwards.
            requests.add(new go(builder.a, builder.b, builder.e, builder.f, builder.g, builder.c, builder.h, builder.i));

            if (this.manager.geofencingClient.a.d()) {
                // when connected automatically register pending requests
                this.manager.registerGeofences();
            } else {
                // Connect async and when connection callback automatically
                // register pending requests
                this.manager.geofencingClient.a.c();
            }
        }
    }
}

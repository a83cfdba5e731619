/*
 * Receives the result of an event lookup for GeofenceManager's add path. With no event it asks the
 * server through the manager's queryBuilder and restfulManager, and ManagerResponseCallback later
 * calls a fresh instance with the fetched event. With an event it builds a dwell geofence of 100 m
 * around the event's coordinates, keyed by its listId and expiring with the event. It then queues
 * the geofence in the manager's pendingRequests and starts registration.
 */
package com.allalor.android.services;

import android.os.SystemClock;

import com.google.android.gms.internal.ParcelableGeofence;
import com.google.android.gms.location.Geofence;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.event.model.EventList;
import com.allalor.android.fragment.events.EventLoadCallback;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * eventId is used only for the server fetch; the geofence takes its id from the loaded event's
 * listId.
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
            Geofence.Builder builder = new Geofence.Builder();
            builder.requestId = event.listId;
            // 4 is the dwell transition, which needs the non-negative loitering delay set on the
            // next line; 5000 ms means the user must stay inside for 5 s.
            builder.transitionTypes = 4;
            builder.loiteringDelay = 5000;
            double latitude = event.latitude;
            double longitude = event.longitude;
            builder.regionType = 1;
            builder.latitude = latitude;
            builder.longitude = longitude;
            builder.radius = 100.0F;
            // Converts the wall-clock end time to the elapsedRealtime base. Example: the event
            // ends in 7 200 000 ms and elapsedRealtime is 10 000, so expirationTime = 7 210 000. An event that
            // has already ended expires at once; one with no end time (0) gets -1, never expiring.
            long remaining = event.endAt - new Date().getTime();
            if (remaining < 0L) {
                builder.expirationTime = event.endAt > 0L ? SystemClock.elapsedRealtime() : -1L;
            } else {
                builder.expirationTime = remaining + SystemClock.elapsedRealtime();
            }
            // With the fields set above, the request id, transition, delay, expiration and region
            // checks can only fail on a null listId. The exception leaves onEventLoaded before
            // anything is queued.
            if (builder.requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (builder.transitionTypes == 0) {
                throw new IllegalArgumentException("Transitions types not set.");
            }
            if ((builder.transitionTypes & 4) != 0 && builder.loiteringDelay < 0) {
                throw new IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELLING.");
            }
            if (builder.expirationTime == Long.MIN_VALUE) {
                throw new IllegalArgumentException("Expiration not set.");
            }
            if (builder.regionType == -1) {
                throw new IllegalArgumentException("Geofence region not set.");
            }
            if (builder.notificationResponsiveness < 0) {
                throw new IllegalArgumentException("Notification responsiveness should be nonnegative.");
            }
            // Only queued here. registerGeofences sends it, and onAddGeofencesResult() or onRemoveGeofencesByPendingIntentResult() clear the list
            // afterwards.
            requests.add(new ParcelableGeofence(builder.requestId, builder.transitionTypes, builder.latitude, builder.longitude, builder.radius,
                    builder.expirationTime, builder.notificationResponsiveness, builder.loiteringDelay));

            // Either path ends in registerGeofences, which also sends any ids queued for removal.
            if (this.manager.geofencingClient.connection.isConnected()) {
                // when connected automatically register pending requests
                this.manager.registerGeofences();
            } else {
                // Connect async and when connection callback automatically
                // register pending requests
                this.manager.geofencingClient.connection.connect();
            }
        }
    }
}

/*
 * Receives the local lookup of a triggered event for GeofenceService. A found event goes straight
 * to showNotification, and a missing one is fetched from the server, with ServiceResponseCallback
 * handling the reply.
 */
package com.allalor.android.services;

import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.event.model.EventList;
import com.allalor.android.fragment.events.EventLoadCallback;

import java.net.MalformedURLException;

final class ServiceLookupCallback implements EventLoadCallback {

    final GeofenceService service;

    final String eventId;

    ServiceLookupCallback(GeofenceService service, String eventId) {
        this.service = service;
        this.eventId = eventId;
    }

    @Override
    public final void onEventLoaded(EventList event) {
        if (event == null) {
            try {
                ServiceQuery query = this.service.queryBuilder.fetchEvent(eventId, this.service.responseCallback);
                this.service.restfulManager.addQuery(query);
            } catch (MalformedURLException exception) {
                // When the fetch query cannot be built, no notification is posted and the service
                // stops.
                exception.printStackTrace();
                this.service.stopSelf();
            }
        } else {
            this.service.showNotification(null, event);
        }

    }
}

/*
 * Handles the server answer to a fetch made for GeofenceManager. Parsed details are passed on as
 * if found locally, so they are queued and registered. Errors decrement activeRequests and stop
 * the service once none remain, while a null parse stops it at once.
 */
package com.allalor.android.services;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.event.model.EventDetails;
import com.allalor.android.request.BaseRequest;

final class ManagerResponseCallback extends BaseRequest {

    final GeofenceManager manager;

    public ManagerResponseCallback(GeofenceManager manager) {
        super(manager);
        this.manager = manager;
    }

    @Override
    public final void onRequestFinishedCallback(ApiRequest request, boolean hasError, int countData) {}

    @Override
    public final void onDataResponseParsedCallback(ApiRequest request, Object parsedData) {
        EventDetails event = (EventDetails) parsedData;
        // BaseRequest sees the parsed data before it is used here.
        super.onDataResponseParsedCallback(request, event);
        if (event != null) {
            // event data OK: queued and registered as a locally found event is
            new ManagerLookupCallback(this.manager, event.eventList.listId).onEventLoaded(event.eventList);
        } else {
            this.manager.stopSelf();
        }
    }

    @Override
    public final void onSpecificError(ErrorHandler errorHandler) {
        this.manager.activeRequests--;
        if (this.manager.activeRequests <= 0) {
            this.manager.stopSelf();
        }
    }

    @Override
    public final void onGenericError(Exception e) {
        this.manager.activeRequests--;
        if (this.manager.activeRequests <= 0) {
            this.manager.stopSelf();
        }
    }
}

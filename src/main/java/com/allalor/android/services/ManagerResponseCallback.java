package com.allalor.android.services;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.event.model.EventDetails;
import com.allalor.android.request.BaseRequest;

/**
 * Handles server fetch results for GeofenceManager. Errors count as a finished request and stop
 * the service once the count reaches zero.
 */
final class ManagerResponseCallback extends BaseRequest {

    final GeofenceManager manager;

    public ManagerResponseCallback(GeofenceManager manager) {
        super(manager);
        this.manager = manager;
    }

    @Override
    public final void onRequestFinishedCallback(ApiRequest req, boolean hasData, int status) {}

    @Override
    public final void onDataResponseParsedCallback(ApiRequest request, Object parsedData) {
        EventDetails event = (EventDetails) parsedData;
        super.onDataResponseParsedCallback(request, event);
        // The parsed event is not added to any queue here. registerGeofences sends only what is
        // already pending.
        if (event != null) {
            // event data OK
            if (this.manager.geofencingClient.a.d()) {
                // when connected automatically register pending requests
                this.manager.registerGeofences();
            } else {
                // Connect async and when connection callback automatically
                // register pending requests
                this.manager.geofencingClient.a.c();
            }
        } else {
            // A null result stops the service directly without decrementing activeRequests.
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
    public final void onGenericError(Exception express) {
        this.manager.activeRequests--;
        if (this.manager.activeRequests <= 0) {
            this.manager.stopSelf();
        }
    }
}

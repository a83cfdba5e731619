/*
 * Handles the server answer to a fetch made for GeofenceService. Parsed details become a
 * single-event notification, which also stops the service; a null result or any error stops the
 * service without notifying.
 */
package com.allalor.android.services;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.event.model.EventDetails;
import com.allalor.android.request.BaseRequest;

final class ServiceResponseCallback extends BaseRequest {

    final GeofenceService service;

    public ServiceResponseCallback(GeofenceService service) {
        super(service);
        this.service = service;
    }

    @Override
    public final void onRequestFinishedCallback(ApiRequest request, boolean hasError, int countData) {}

    @Override
    public final void onDataResponseParsedCallback(ApiRequest request, Object parsedData) {
        EventDetails event = (EventDetails) parsedData;
        // BaseRequest processes the parsed data first; only its eventList part is needed for the
        // notification.
        super.onDataResponseParsedCallback(request, event);
        if (event != null) {
            this.service.showNotification(null, event.eventList);
        } else {
            this.service.stopSelf();
        }
    }

    @Override
    public final void onSpecificError(ErrorHandler errorHandler) {
        this.service.stopSelf();
    }

    @Override
    public final void onGenericError(Exception e) {
        this.service.stopSelf();
    }
}

/*
 * Keeps the location client's geofences in step with event start requests. Each start intent
 * carrying an event id bumps activeRequests. Action 1 loads the event through EventLoadTask and
 * ManagerLookupCallback, which queues a geofence in pendingRequests, and any other action queues
 * the id in pendingEventIds for removal. registerGeofences sends both queues, at once when the
 * client is connected or from onConnected after connect(). Add and remove results clear a queue
 * and decrement activeRequests, and the service stops itself once the count is zero or below.
 */
package com.allalor.android.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationClient.OnAddGeofencesResultListener;
import com.google.android.gms.location.LocationClient.OnRemoveGeofencesResultListener;
import com.dradania.android.restful.service.RestfulManager;
import com.allalor.android.AllalorApp;
import com.allalor.android.events.EventApi;
import com.allalor.android.fragment.events.EventLoadTask;

import java.util.ArrayList;

public class GeofenceManager extends Service implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, OnAddGeofencesResultListener, OnRemoveGeofencesResultListener {

    RestfulManager restfulManager;

    EventApi queryBuilder;

    ManagerResponseCallback responseCallback;

    LocationClient geofencingClient;

    /**
     * Count of start intents with an event id whose outcome has not come back. onStartCommand
     * increments it, and the result and error callbacks decrement it and stop the service at zero
     * or below.
     */
    volatile int activeRequests;

    /**
     * Geofences waiting to be added; ManagerLookupCallback appends to it and creates it on first
     * use.
     */
    ArrayList pendingRequests;

    /**
     * Event ids whose geofences are to be removed, created on the first removal request.
     */
    private ArrayList pendingEventIds;

    private String token;

    public GeofenceManager() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.restfulManager = AllalorApp.initRestfulManager(this);
        // token is still unset when the service is created, so the real one arrives later through
        // updateToken in onStartCommand.
        this.queryBuilder = new EventApi(this, token);
        this.responseCallback = new ManagerResponseCallback(this);
        activeRequests = 0;
        geofencingClient = new LocationClient(this, this, this);
    }

    @Override
    public void onDestroy() {
        this.queryBuilder = null;
        super.onDestroy();
    }

    /**
     * Removals go out before additions, and each list is sent only when non-empty, so a call with
     * nothing queued sends nothing.
     */
    final void registerGeofences() {
        if (pendingEventIds != null && pendingEventIds.size() > 0) {
            geofencingClient.connection.removeGeofences(this.pendingEventIds, this);
        }
        if (pendingRequests != null && pendingRequests.size() > 0) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent to
            // GeofenceService. FLAG_MUTABLE lets location services add the transition and geofence
            // list extras when it fires.
            geofencingClient
                    .addGeofences(pendingRequests, PendingIntent.getService(this, 0,
                        new Intent(this, GeofenceService.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE), this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onAddGeofencesResult() {
        pendingRequests.clear();
        activeRequests--;
        if (activeRequests <= 0) {
            // Finish service when no add GeoFences
            stopSelf();
        }
    }

    @Override
    public final void onConnected() {
        registerGeofences();
    }

    @Override
    public final void onDisconnected() {
        if (activeRequests >= 0) {
            stopSelf();
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        stopSelf();
    }

    @Override
    public final void onRemoveGeofencesByRequestIdsResult() {
        pendingEventIds.clear();
        activeRequests--;
        if (activeRequests <= 0) {
            stopSelf();
        }
    }

    @Override
    public final void onRemoveGeofencesByPendingIntentResult() {
        pendingRequests.clear();
        activeRequests--;
        if (activeRequests <= 0) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A sticky restart brings no intent, and so no event to handle.
        if (intent == null) {
            stopSelf();
            return START_STICKY;
        }
        String eventId = intent.getStringExtra("extra_event_id");
        // A missing action defaults to 1, the add path.
        int eventAction = intent.getIntExtra("extra_action", 1);
        this.token = intent.getStringExtra("extra_token");
        if (queryBuilder != null && this.token != null) {
            queryBuilder.updateToken(token);
        }

        if (eventId == null) {
            // Terminate this service because no handle any event
            if (activeRequests <= 0) {
                stopSelf();
            }
            return START_STICKY;
        }

        // Counted before dispatch, so the later add, remove or error callback balances it.
        activeRequests++;

        if (eventAction == 1) {
            EventLoadTask eventLoad = new EventLoadTask(new ManagerLookupCallback(this, eventId), eventId);
            eventLoad.execute();
        } else {
            if (pendingEventIds == null) {
                this.pendingEventIds = new ArrayList();
            }

            this.pendingEventIds.add(eventId);

            if (geofencingClient.connection.isConnected()) {
                registerGeofences();
            } else {
                // Connect async and when connection callback automatically
                // register pending events
                geofencingClient.connection.connect();
            }
        }

        return START_STICKY;
    }
}

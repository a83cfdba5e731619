/*
 * Passes the service's binding events to RestfulManager: it records the connected ServiceRestful
 * or clears it on disconnect, and keeps the manager's bound flag in step with each event.
 */
package com.dradania.android.restful.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceConnectionHandler implements ServiceConnection {

    final RestfulManager restfulManager;

    ServiceConnectionHandler(RestfulManager manager) {
        super();
        this.restfulManager = manager;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        restfulManager.show("onServiceDisconnected: " + name.getClassName());
        restfulManager.mBounded = false;
        restfulManager.mService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        restfulManager.show("onServiceConnected: " + name.getClassName());
        // The cast works only for the LocalService binder that ServiceRestful returns in this
        // process. setCallback runs after mService is assigned, so that later service events reach
        // the manager. fireCachedRequest then sends the queries that were queued while unbound.
        restfulManager.mService = ((ServiceRestful.LocalService)service).getService();
        restfulManager.mBounded = true;
        restfulManager.mService.setCallback(restfulManager);
        restfulManager.fireCachedRequest();
    }
}

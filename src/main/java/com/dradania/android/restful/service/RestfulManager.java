package com.dradania.android.restful.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import android.os.AsyncTask.Status;
import com.dradania.android.restful.auth.AuthenticationRequest;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiRequest.ApiRequestCallback;
import com.dradania.android.restful.response.ApiResponse;
import com.dradania.android.restful.response.ApiResponse.ApiResponseCallback;
import com.dradania.android.restful.service.query.ServiceQuery;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Process-wide entry point that forwards queries to ServiceRestful. Queries added before the
 * service is connected are held in mQueries and handed over by fireCachedRequest once a connection
 * exists.
 */
public class RestfulManager implements ServiceRestful.ServiceRestfullCallback {

    public static final boolean DEBUG_ENABLED = false;

    private static RestfulManager INSTANCE;

    private Context mContext;
    ServiceRestful mService;
    volatile boolean mBounded;

    private volatile boolean mPendingRequest;
    private ArrayList mQueries;

    private ServiceConnection mConnection = new ServiceConnectionHandler(this);

    private RestfulManager() {
    }

    /**
     * Runs on every connect, start and bind event, so it has to be harmless when repeated. The
     * flag is cleared first and the list emptied afterwards, so each held query reaches the
     * service exactly once.
     */
    final void fireCachedRequest() {
        if (mPendingRequest && mService != null) {
            mPendingRequest = false;

            ServiceQuery query;
            for (Iterator<ServiceQuery> i = mQueries.iterator(); i.hasNext(); ) {
                query = i.next();
                mService.addQuery(query);
                show("Encolando cache: " + query.getRequest().getURL());
            }
            mQueries.clear();
        }
    }

    /**
     * There is only one instance; it keeps the application context, so binding and unbinding use
     * the same context whoever calls.
     */
    public static RestfulManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RestfulManager();
        }

        INSTANCE.mContext = context.getApplicationContext();
        return INSTANCE;
    }

    public void loadService() {
        INSTANCE.bindtoService();
    }

    final void show(final String aMessage) {
    }

    // Añadir query a la cola
    public String addQuery(ApiRequest aRequest, ApiResponse aResponse, ApiCache aCache,
            int maxRetry, int priority, Intent aQueryIntent) {
        ServiceQuery query = new ServiceQuery(mContext, null, aRequest, aResponse, aCache, priority,
                maxRetry, aQueryIntent);
        return addQuery(query);
    }

    /**
     * Returns the query identity on both paths. When not bound, the query is held and delivered
     * later, so the id is valid before the service has seen the query.
     */
    public String addQuery(final ServiceQuery aQuery) {
        String id = null;
        if (mBounded) {
            // Starting as well as binding keeps the service alive after the last client unbinds.
            startService();
            mService.addQuery(aQuery);
            id = aQuery.getIdentity();
            show("Encolando Directo: " + aQuery.getRequest().getURL());
        } else {
            // Metemos la request en la cola
            if (null == mQueries) {
                // Created lazily. fireCachedRequest only touches it once mPendingRequest is true,
                // and that flag is set only after this list exists.
                mQueries = new ArrayList<ServiceQuery>();
            }
            mQueries.add(aQuery);
            mPendingRequest = true;

            // Arrancar el servicio para que cuando se haga el bound todo este preparado
            startService();
            // Nos enlazamos al servicio
            bindtoService();
            id = aQuery.getIdentity();
        }

        return id;
    }

    /**
     * Set token, and Authentication Api strategy for this queries
     */
    public void updateQueryAuthenticator(AuthenticationRequest authRequest) {
        if (mBounded) {
            mService.updateAuthorization(authRequest);
        }
    }

    /**
     * Updates query callback
     */
    public String updateQueryCallbacks(String aQueryId, ApiRequestCallback aRequestCallback,
            ApiResponseCallback aResponseCallback, ApiCache aQueryCached) {
        String id = null;
        if (mBounded) {
            id = mService.updateQueryCallback(aQueryId, aRequestCallback, aResponseCallback,
                    aQueryCached);
        }

        return id;
    }

    /**
     * Remove a query callback. But the query are still alive, it will save the request in local
     * cached when the query finnish.
     */
    public String removeQueryCallbacks(String aQueryId, boolean removeCachedCallback) {
        String id = null;
        if (mBounded) {
            id = mService.removeQueryCallback(aQueryId, removeCachedCallback);
        }

        return id;
    }

    /**
     * Remove all callbacks but the query stills alive and they will save the request in
     * current cache
     */
    public void removeAllQueryCallbacks() {
        // Miramos a ver si el servicio esta arrancado
        if (mBounded) {
            mService.removeAllQueryCallback(true);
        }
    }

    /**
     * Remove all callbacks but the query stills alive and they will save the request in
     * current cache depend on removeCachedCallback parameters
     */
    public void removeQueryCallbacks(boolean removeCachedCallback) {
        // Miramos a ver si el servicio esta arrancado
        if (mBounded) {
            mService.removeAllQueryCallback(removeCachedCallback);
        }
    }

    public String removeQueryCallbacks(String aQueryId) {
        String id = null;
        if (mBounded) {
            id = mService.removeQueryCallback(aQueryId, true);
        }

        return id;
    }

    /**
     * Reports FINISHED while unbound, the same answer the service gives for an unknown id.
     */
    public Status getStatus(String queryId) {
        Status status = Status.FINISHED;

        if (mBounded) {
            status = mService.getStatusQuery(queryId);
        }

        return status;
    }

    private void startService() {
        Intent intent = new Intent(mContext, ServiceRestful.class);
        mContext.startService(intent);
    }

    /**
     * bindService returning true only means binding has begun. Before a connection arrives
     * mService is null, so mBounded is left for onServiceConnected to set. When already bound, no
     * new binding is asked for and mBounded stays true.
     */
    private void bindtoService() {
        boolean bounded = mBounded;
        if (!mBounded) {
            Intent intent = new Intent(mContext, ServiceRestful.class);
            bounded = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }

        if (mService != null) {
            mBounded = bounded;
        }
    }

    /**
     * If unbinding throws, the error is printed and mBounded stays true.
     */
    private void unbindService() {
        if (mBounded) {
            try {
                mContext.unbindService(mConnection);
                mBounded = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        unbindService();
    }

    @Override
    public void onServiceDestroyed() {
        // Dropping the reference sends later addQuery calls back to the hold-and-bind path.
        mBounded = false;
        mService = null;
        show("onServiceDestroyed");
    }

    @Override
    public void onServiceBinded() {
        show("onServiceBinded");
        mBounded = true;
        fireCachedRequest();
    }

    @Override
    public void onServiceStarted() {
        show("onServiceStarted");
        mBounded = true;
        fireCachedRequest();
    }

    @Override
    public void onServiceUnbounded() {
        show("onServiceUnbounded");
        mBounded = false;
    }
}

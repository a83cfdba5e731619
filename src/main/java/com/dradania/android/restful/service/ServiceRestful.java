/*
 * Runs queued API queries in the background as an Android service that is both started and bound.
 * It keeps a waiting list sorted by ServiceQuery's natural ordering and a running list capped at
 * MAX_CURRENT_QUERIES. addQuery enqueues a query and calls runQuery, which moves the head of the
 * waiting list into the running list and executes it. The service registers itself as each
 * connection's listener, so onConnectionFinished reaches it; there it drops the finished query,
 * broadcasts its notify intent and calls runQuery again. Lookups by identity search the running
 * list first, then the waiting list.
 */
package com.dradania.android.restful.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dradania.android.restful.ApiConnection;
import com.dradania.android.restful.ApiConnection.ApiConnectionListener;
import android.os.AsyncTask.Status;
import com.dradania.android.restful.auth.AuthenticationRequest;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiRequest.ApiRequestCallback;
import com.dradania.android.restful.response.ApiResponse.ApiResponseCallback;
import com.dradania.android.restful.service.query.ServiceQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ServiceRestful extends Service implements ApiConnectionListener {
    /**
     * Cap on the running list; runQuery goes past it only when the waiting head has PRIORITY_NOW.
     */
    private static final int MAX_CURRENT_QUERIES = 4;

    public static final String ACTION = "com.dradania.android.restful.service.SERVICERESTFUL";

    /**
     * Holds the startId of the latest onStartCommand call.
     */
    protected int mLastStartId;

    // Binder given to clients
    private final IBinder mBinder = new LocalService(this);

    // cola de peticiones
    private ArrayList mQueryStack = new ArrayList();

    // Cola de ejecucion
    private ArrayList mCurrentQueries = new ArrayList(MAX_CURRENT_QUERIES);

    // Para notificar a las clases el estado del servicio
    private ServiceRestfullCallback mCallback;

    /**
     * Each startService call lands here, so the callback's onServiceStarted can flush queries the
     * manager queued while unbound. START_STICKY asks the system to recreate the service after
     * killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        show("onStartCommand..... " + startId);
        // Guardamos el ultimo id de arranque para pararlo
        mLastStartId = startId;

        if (mCallback != null) {
            mCallback.onServiceStarted();
        }

        // Asi le decimos al sistema que si mata a esta clase vuelva a lanzar el servicio.
        return Service.START_STICKY;
    }

    /**
     * mCallback is set only by setCallback, which the connection handler calls after it receives
     * this binder, so at the first bind it is usually still null here.
     */
    @Override
    public IBinder onBind(Intent intent) {
        show("OnBind.....");

        if (mCallback != null) {
            mCallback.onServiceBinded();
        }

        return mBinder;
    }

    /**
     * Reached on later binds because onUnbind returns true; the callback is told about it the same
     * way as in onBind.
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

        show("Rebind.....");

        if (mCallback != null) {
            mCallback.onServiceBinded();
        }
    }

    /**
     * Tells the callback the service is gone, so the manager drops its service reference and its
     * bound flag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        show("Servico Cerrado. Destroy....");

        if (mCallback != null) {
            mCallback.onServiceDestroyed();
        }
    }

    /**
     * Returning true asks the system to call onRebind instead of onBind when clients bind again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        show("on Unbind....");

        if (mCallback != null) {
            mCallback.onServiceUnbounded();
        }

        return true;
    }

    /**
     * Adds a service query to background queue
     */
    public synchronized void addQuery(ServiceQuery aServiceQuery) {
        // Registering the service as the connection listener routes onConnectionFinished back
        // here, which frees a running slot.
        show("AddQuery (Total)" + mQueryStack.size() + " : "
                + aServiceQuery.getRequest().getURL().toString());

        // Set this service as connection listener
        aServiceQuery.getConnection().setListener(this);
        aServiceQuery.getConnection().setContext(this);

        // Removes an element equal to this query before re-adding it, so that it appears in the
        // waiting list once.
        if (mQueryStack.contains(aServiceQuery)) {
            mQueryStack.remove(aServiceQuery);
        }

        mQueryStack.add(aServiceQuery);
        // Re-sorting after each add keeps the list ordered, because runQuery always takes index 0.
        Collections.sort(mQueryStack);
        show("AddQuery (Total added)" + mQueryStack.size() + " : "
                + aServiceQuery.getRequest().getURL().toString());

        // Enviamos al runner que ejecute la siguiente
        runQuery();
    }

    /**
     * Removes and returns the head of the waiting list, or null when the list is empty;
     * executeNextQuery ignores a null query.
     */
    private synchronized ServiceQuery getServiceQuery() {
        ServiceQuery next = null;

        if (mQueryStack != null && mQueryStack.size() > 0) {
            next = (ServiceQuery)mQueryStack.remove(0);
            show("Next Q: (total)" + mQueryStack.size() + " : "
                    + next.getRequest().getURL().toString());
        }

        return next;
    }

    /**
     * Peeks at the head without removing it, so runQuery can check its priority while the running
     * list is full.
     */
    private synchronized ServiceQuery getServiceQueryPriority() {
        ServiceQuery next = null;

        if (mQueryStack != null && mQueryStack.size() > 0) {
            next = (ServiceQuery)mQueryStack.get(0);
            show("Next Q: (total)" + mQueryStack.size() + " : "
                    + next.getRequest().getURL().toString());
        }

        return next;
    }

    /**
     * Sets the authenticator on every running and every waiting query while holding the lock, so
     * neither list changes midway.
     */
    public synchronized void updateAuthorization(final AuthenticationRequest aAuthenticator) {
        ServiceQuery query;
        for (Iterator<ServiceQuery> iterator = mCurrentQueries.iterator(); iterator.hasNext();) {
            query = iterator.next();
            show("Authentication updated [CURRENT]: " + query.getConnection().getRequest().getURL());
            query.getRequest().setAuthenticator(aAuthenticator);
        }
        for (Iterator<ServiceQuery> iterator = mQueryStack.iterator(); iterator.hasNext();) {
            query = iterator.next();
            show("Authentication updated [STACK]: " + query.getConnection().getRequest().getURL());
            query.getConnection().getRequest().setAuthenticator(aAuthenticator);
        }
    }

    /**
     * Linear scan that returns the index of the first query whose identity equals aKeyId, or -1
     * when none matches.
     */
    private int getIndexForKey(ArrayList aQueries, String aKeyId) {
        int index = -1;

        for (int i = 0; i < aQueries.size(); i++) {
            if (((ServiceQuery)aQueries.get(i)).getIdentity().equals(aKeyId)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Null arguments leave the matching callback as it is. Returns the query's identity, or null
     * when neither list holds it.
     */
    public synchronized String updateQueryCallback(String aQueryId,
            ApiRequestCallback aRequestCallback, ApiResponseCallback aResponseCallback,
            ApiCache aQueryCached) {
        show("Updating Querey: " + aQueryId);
        String id = null;

        // Miramos si esta ejecutandose ya
        int index = getIndexForKey(mCurrentQueries, aQueryId);

        if (index != -1) {
            ServiceQuery query = (ServiceQuery)mCurrentQueries.get(index);

            if (aRequestCallback != null) {
                query.setRequestCallback(aRequestCallback);
            }

            if (aResponseCallback != null) {
                query.setResponseCallback(aResponseCallback);
            }

            if (aQueryCached != null) {
                query.setCachedCallback(aQueryCached);
            }
            id = query.getIdentity();
        } else {
            // Miramos si esta en cola de espera
            index = getIndexForKey(mQueryStack, aQueryId);
            if (index != -1) {
                ServiceQuery query = (ServiceQuery)mQueryStack.get(index);

                if (aRequestCallback != null) {
                    query.setRequestCallback(aRequestCallback);
                }

                if (aResponseCallback != null) {
                    query.setResponseCallback(aResponseCallback);
                }

                if (aQueryCached != null) {
                    query.setCachedCallback(aQueryCached);
                }

                id = query.getIdentity();
            }
        }

        return id;
    }

    /**
     * Always clears the request and response callbacks, and clears the cached callback only when
     * removeCached is true. The query keeps running or waiting. Returns null when no query
     * matches.
     */
    public synchronized String removeQueryCallback(String aQueryId, boolean removeCached) {
        String id = null;

        // Miramos si esta ejecutandose ya
        int index = getIndexForKey(mCurrentQueries, aQueryId);

        if (index != -1) {
            ServiceQuery query = (ServiceQuery)mCurrentQueries.get(index);

            query.setRequestCallback(null);
            query.setResponseCallback(null);

            if (removeCached) {
                query.setCachedCallback(null);
            }
            id = query.getIdentity();
        } else {
            // Miramos si esta en cola de espera
            index = getIndexForKey(mQueryStack, aQueryId);
            if (index != -1) {
                ServiceQuery query = (ServiceQuery)mQueryStack.get(index);

                query.setRequestCallback(null);
                query.setResponseCallback(null);

                if (removeCached) {
                    query.setCachedCallback(null);
                }

                id = query.getIdentity();
            }
        }

        return id;
    }

    /**
     * Cancels the connection and drops the response callback, but leaves the query in its list.
     * Returns whether a running or waiting query matched.
     */
    public synchronized boolean cancelQuery(String aQueryId) {
        boolean found = false;

        // Miramos si esta ejecutandose ya
        int index = getIndexForKey(mCurrentQueries, aQueryId);

        if (index != -1) {
            ServiceQuery query = (ServiceQuery)mCurrentQueries.get(index);
            query.getConnection().cancel(true);
            query.setResponseCallback(null);
            found = true;
        } else {
            // Miramos si esta en cola de espera
            index = getIndexForKey(mQueryStack, aQueryId);
            if (index != -1) {
                ServiceQuery query = (ServiceQuery)mQueryStack.get(index);
                query.getConnection().cancel(true);
                query.setResponseCallback(null);
                found = true;
            }
        }

        return found;
    }

    /**
     * Clears callbacks the same way as removeQueryCallback, applied to every waiting and every
     * running query.
     */
    public synchronized void removeAllQueryCallback(boolean removeCached) {
        ServiceQuery serviceQuery;
        for (Iterator<ServiceQuery> iterator = mQueryStack.iterator(); iterator.hasNext();) {
            serviceQuery = iterator.next();
            serviceQuery.setRequestCallback(null);
            serviceQuery.setResponseCallback(null);
            if (removeCached) {
                serviceQuery.setCachedCallback(null);
            }
        }
        for (Iterator<ServiceQuery> iterator = mCurrentQueries.iterator(); iterator.hasNext();) {
            serviceQuery = iterator.next();
            serviceQuery.setRequestCallback(null);
            serviceQuery.setResponseCallback(null);
            if (removeCached) {
                serviceQuery.setCachedCallback(null);
            }
        }
    }

    /**
     * Cancels every query's connection and clears its response callback; both lists are left with
     * the same members.
     */
    public synchronized void cancelAllQueries() {
        ServiceQuery serviceQuery;
        for (Iterator<ServiceQuery> iterator = mQueryStack.iterator(); iterator.hasNext();) {
            serviceQuery = iterator.next();
            serviceQuery.getConnection().cancel(true);
            serviceQuery.setResponseCallback(null);
        }

        for (Iterator<ServiceQuery> iterator = mCurrentQueries.iterator(); iterator.hasNext();) {
            serviceQuery = iterator.next();
            serviceQuery.getConnection().cancel(true);
            serviceQuery.setResponseCallback(null);
        }
    }

    /**
     * An identity found in neither list gives FINISHED, the same value the manager returns when it
     * is not bound.
     */
    public synchronized Status getStatusQuery(String aQueryId) {
        Status status = Status.FINISHED;

        // Miramos si esta ejecutandose ya
        int index = getIndexForKey(mCurrentQueries, aQueryId);

        if (index != -1) {
            ServiceQuery query = (ServiceQuery)mCurrentQueries.get(index);
            status = query.getConnection().getStatus();
        } else {
            // Miramos si esta en cola de espera
            index = getIndexForKey(mQueryStack, aQueryId);
            if (index != -1) {
                ServiceQuery query = (ServiceQuery)mQueryStack.get(index);
                status = query.getConnection().getStatus();
            }
        }

        return status;
    }

    /**
     * Notificación de la ejecucion de la query
     */
    @Override
    public void onConnectionError(String aQueryId, ApiConnection aConnection,
            ApiRequest aRequest, Exception aError) {
        // Only logs; running slots are freed only in onConnectionFinished.
        show("onConnectionError: " + aQueryId + " URL: " + aRequest.getURL());
    }

    @Override
    public void onConnectionFinished(String aQueryId, ApiConnection aConnection, ApiRequest aRequest) {
        show("onConnectionFinished: " + aQueryId + " URL: " + aRequest.getURL());
        synchronized (this) {
            // Buscamos la query que ha terminado
            int index = getIndexForKey(mCurrentQueries, aQueryId);

            // Removing the finished query frees its slot before runQuery below, so the next
            // waiting query can start. An identity that is not in the running list changes
            // nothing, but runQuery still runs.
            if (index != -1) {
                ServiceQuery query = (ServiceQuery)mCurrentQueries.get(index);
                final Intent notifyTo = query.getNotifyTo();

                if (notifyTo != null) {
                    show("Sending broadcast for " + aQueryId);
                    // Sends an ordered broadcast of the intent the query carried, with no receiver
                    // permission required.
                    sendOrderedBroadcast(notifyTo, null);
                }

                mCurrentQueries.remove(index);
                show("Query Finished: " + aQueryId + " Quedan: " + mCurrentQueries.size());
            }
        }

        // Called after the synchronized block; runQuery is itself synchronized and takes the lock
        // again.
        runQuery();
    }

    @Override
    public void onPreConnection(String aQueryId, ApiConnection aConnection, ApiRequest aRequest) {
        show("onPreConnection: " + aQueryId + " URL: " + aRequest.getURL());
    }

    private void show(final String aMessage) {
    }

    /**
     * Starts at most one query per call. Example: with 3 running, the head is removed and started,
     * which makes 4. With 4 running, the head starts only if its priority is PRIORITY_NOW, which
     * makes 5; otherwise it waits for the next finish or add.
     */
    private synchronized void runQuery() {

        show("runQuery::::: " + mCurrentQueries.size());

        if (mCurrentQueries != null && mCurrentQueries.size() < MAX_CURRENT_QUERIES) {
            executeNextQuery(getServiceQuery());
        } else {
            // Miramos la maxima prioridad
            ServiceQuery currentQuery = getServiceQueryPriority();
            if (currentQuery != null && currentQuery.getPriority() == ServiceQuery.PRIORITY_NOW) {
                show("runQuery::::: MAX PRIORITY [EXEC NOW]"
                        + currentQuery.getRequest().getURL().toString());
                executeNextQuery(getServiceQuery());
            }
        }

        show("runQuery::::: " + mCurrentQueries.size());
    }

    /**
     * The query joins the running list before executeQuery, so onConnectionFinished can find it by
     * identity. Called only from runQuery, under its lock.
     */
    private void executeNextQuery(ServiceQuery aQuery) {
        if (aQuery != null) {

            show("ExecuteQuery: " + mCurrentQueries + " : "
                    + aQuery.getConnection().getRequest().getURL());

            mCurrentQueries.add(aQuery);
            aQuery.executeQuery();
        }
    }

    /**
     * Class used for the client Binder. Because we know this service always runs in the same
     * process as its clients, we don't need to deal with IPC.
     */
    public static class LocalService extends Binder {
        /**
         * The instance handed to bound clients; ServiceConnectionHandler casts the binder to this
         * class to reach it.
         */
        private final ServiceRestful service;

        public LocalService(ServiceRestful aService) {
            this.service = aService;
        }

        public ServiceRestful getService() {
            return service;
        }
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    public void setCallback(ServiceRestfullCallback aCallback) {
        this.mCallback = aCallback;
    }

    /**
     * Notifications sent from onDestroy, onStartCommand, onBind or onRebind, and onUnbind, in the
     * order the methods are declared.
     */
    public interface ServiceRestfullCallback {
        void onServiceDestroyed();

        void onServiceStarted();

        void onServiceBinded();

        void onServiceUnbounded();
    }

}

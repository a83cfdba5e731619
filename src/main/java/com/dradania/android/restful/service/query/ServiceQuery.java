/*
 * Wraps one queued API call: the connection built from a request, response and cache, plus its
 * priority, retry count, creation time and identity. The connection is created once in the
 * constructor and holds the request and response, so the getters and setters for those, the cache
 * and the listener all go through it and do nothing while it is null. The retry counter is
 * advanced by nextAttemps and pushed past its limit by cancelAttemps. Ordering comes from
 * compareTo, which uses priority then creation time. Equality and hashing come from the identity
 * alone.
 */
package com.dradania.android.restful.service.query;

import android.content.Context;
import android.content.Intent;

import com.dradania.android.restful.ApiConnection;
import com.dradania.android.restful.ApiConnection.ApiConnectionListener;
import android.os.AsyncTask.Status;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiRequest.ApiRequestCallback;
import com.dradania.android.restful.response.ApiResponse;
import com.dradania.android.restful.response.ApiResponse.ApiResponseCallback;

import java.util.Date;
import java.util.UUID;

public class ServiceQuery implements Comparable<ServiceQuery> {
	public final static int PRIORITY_NOW = 0;
	public final static int PRIORITY_HIGH = 1;
	public final static int PRIORITY_NORMAL = 2;
	public final static int PRIORITY_LOW = 3;
	
	/**
	 * Upper bound on tries; the counter may go to this value and still allow a run, so a limit of
	 * 3 permits three calls to nextAttemps returning true.
	 */
	public final int MAX_ATTEMPS;
	
	private ApiConnection mConnection;
	private int mPriority;
	private int mAttemps;
	private Intent mNotifyTo;
	private long mTimeStamp; 
	private String mIdentity;
	
	public ServiceQuery(Context context, String identity, ApiRequest request, ApiResponse response, ApiCache cache, 
			int priority, int maxAttempts, Intent notifyTo) {
		super();
		this.MAX_ATTEMPS = maxAttempts;
		// Negative priorities are raised to PRIORITY_NOW, so the stored value is never below 0
		// here; setPriority does not apply this clamp.
		this.mPriority = priority >= PRIORITY_NOW ? priority : PRIORITY_NOW;
		this.mAttemps = 0;
		this.mNotifyTo = notifyTo;
		this.mIdentity = identity;
		
		// A null identity gets a random UUID, so every query has a non-null identity that equals
		// and hashCode rely on.
		if( identity == null ) {
			this.mIdentity = UUID.randomUUID().toString();
		}
			
		this.mTimeStamp = new Date().getTime();
		// The connection is created with the final identity, so it shares the id used for
		// equality.
		this.mConnection = ApiConnection.getInstance(context, mIdentity, request, response, cache, null);
	}
	
	public String getIdentity() {
		return mIdentity;
	}

	/**
	 * Increments before checking: with MAX_ATTEMPS 2, successive calls return true, true, false.
	 */
	public boolean nextAttemps() {		
		this.mAttemps ++;
		return (mAttemps <= MAX_ATTEMPS);
	}
	
	public int getAttemps() {
		return mAttemps;
	}
	
	public ApiRequest getRequest() {
		return mConnection != null ? mConnection.getRequest() : null;
	}
	
	public void setRequestCallback(ApiRequestCallback callback) {
		if( mConnection != null && mConnection.getRequest() != null ) {
			mConnection.getRequest().setCallback(callback);
		}
	}
	
	public ApiResponse getResponse() {
		return mConnection != null ? mConnection.getResponse() : null;
	}
	
	public void setResponseCallback(ApiResponseCallback callback) {
		if( mConnection != null && mConnection.getResponse() != null ) {
			mConnection.getResponse().setCallback(callback);
		}
	}
	
	public ApiCache getCachedData(){
		return mConnection != null ? mConnection.getCachedData() : null;
	}
	
	/**
	 * The cache is replaced only if the connection already holds cached data; with none set, the
	 * call does nothing.
	 */
	public void setCachedCallback(ApiCache cache) {
		if( mConnection != null && mConnection.getCachedData() != null ) {
			mConnection.setCachedData(cache);
		}
	}
	
	public ApiConnectionListener getServiceCallback() {
		return mConnection != null ? mConnection.getListener() : null;
	}
	
	public void setServiceCallback(ApiConnectionListener callback) {
		if( mConnection != null ) {
			mConnection.setListener(callback);
		}
	}
	
	public ApiConnection getConnection() {
		return mConnection;
	}
	
	public void setConnection(ApiConnection connection) {
		this.mConnection = connection;
	}
	
	public Intent getNotifyTo() {
		return mNotifyTo;
	}
	
	public void setNotifyTo(Intent notifyTo) {
		this.mNotifyTo = notifyTo;
	}
	
	/**
	 * Sets the counter one past the limit so the next nextAttemps call returns false.
	 */
	public void cancelAttemps() {
		mAttemps = MAX_ATTEMPS + 1;
	}
	
	/**
	 * Runs the connection on the shared AsyncTask thread pool rather than the serial executor.
	 */
	public void executeQuery() {
		mConnection.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public boolean isRunning() {
		return mConnection.getStatus() == Status.RUNNING;
	}
	
	public int getPriority() {
		return mPriority;
	}
	
	public void setPriority(int priority) {
		this.mPriority = priority;
	}
	
	public long getTimeStamp() {		
		return mTimeStamp;
	}

	@Override
    public int compareTo(ServiceQuery other) {
	    // Lower priority numbers sort first; for example PRIORITY_HIGH (1) against PRIORITY_LOW
	    // (3) gives -2.
	    int diff = mPriority - other.getPriority();
	    
	    // On equal priority the newer query sorts first: this at 1000 ms and other at 1500 ms
	    // gives 500, placing this after other.
	    if( diff == 0 ) {
	    	diff = (int)(other.getTimeStamp() - mTimeStamp);
	    }
	    
	    return diff;
    }
		
	@Override
    public boolean equals(Object o) {
		boolean equals = false;
				
		// Two queries are equal when their identities match, whatever their request or priority.
		if( o != null && o instanceof ServiceQuery ) {
			String identity = ((ServiceQuery) o).getIdentity();
			equals = mIdentity.equals(identity);
		}
		
	    return equals;
	}

	@Override
	public int hashCode() {
		return mIdentity.hashCode();
	}
}

package com.dradania.android.restful;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.exception.NoInternetException;
import com.dradania.android.restful.exception.RequestCancelledByUserException;
import com.dradania.android.restful.exception.ResponseCancelledByUserException;
import com.dradania.android.restful.exception.ServerHttpException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiEmptyResponse;
import com.dradania.android.restful.response.ApiResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

/**
 * <b>Asynchronous connection for a Restful API.</b> <br/>
 * <br/>
 * <p/>
 *
 */
public class ApiConnection extends
		AsyncTask<Void, PublishProgressData, ApiResponse>
		implements OnPublishData {

	public final static boolean DEBUG_MODE = false;

	/**
	 * Kinds of progress item, dispatched in onProgressUpdate to the matching response callback.
	 */
	private final static int PUBLISH_CACHED_DATA = 0;
	private final static int PUBLISH_PARTIAL_PARSED_DATA = 1;
	private final static int PUBLISH_PARTIAL_CACHED_DATA = 2;

	private HttpURLConnection mConnection;
	private String mIDConnection;
	private ApiRequest mRequest;
	private ApiResponse mResponse;
	private Context mContext;

	private ApiConnectionListener mListener;
	private ApiCache mCachedData;

	/**
	 * The only way to supply a cache and a listener at construction. Any of the arguments may be
	 * null.
	 */
	public static ApiConnection getInstance(final Context context,
                                               final String connectionID, final ApiRequest request,
                                               final ApiResponse response, final ApiCache cacheBitmapResponse,
                                               final ApiConnectionListener listener) {
		return new ApiConnection(context, connectionID, request, response,
				cacheBitmapResponse, listener);
	}

	private ApiConnection(Context context, final String id,
                          final ApiRequest request,
                          final ApiResponse response,
                          final ApiCache cacheBitmapResponse,
                          final ApiConnectionListener listener) {
		super();
		mIDConnection = id;
		mContext = context;
		mRequest = request;
		mResponse = response;
		mCachedData = cacheBitmapResponse;
		mListener = listener;
	}

	public ApiConnection(Context context, String id, ApiRequest request,
			ApiResponse response) {
		this(context, id, request, response, null, null);
	}

	/**
	 * Without a response object no data is read, and errors only reach the callbacks as
	 * ApiEmptyResponse.
	 */
	public ApiConnection(Context context, String id, ApiRequest request) {
		this(context, id, request, null, null, null);
	}

	public String getIDConnection() {
		return mIDConnection;
	}

	/**
	 * onPreExecute and onPostExecute read the listener, so setting it after execute misses
	 * callbacks that have already run.
	 */
	public void setListener(ApiConnectionListener listener) {
		this.mListener = listener;
	}

	@Override
	protected ApiResponse doInBackground(Void... params) {
		try {
			// Load cached data first and publish it to the UI thread
			if (mCachedData != null) {
				Object data = null;
				try {
					// The cache gets this connection so it can call publishDataFromCache while
					// loading. The reference is cleared once loading returns.
					mCachedData.setConnection(this);
					data = mCachedData.loadDataFromCache(mRequest, mResponse,
							mContext);
					mCachedData.setConnection(null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Cached data is published before any network work, so the UI can show it while
				// the request is still running.
				if (data != null) {
					publishProgress(new PublishProgressData(
							PUBLISH_CACHED_DATA, data));
				}
			}
		} catch (Exception e) {
			// Every failure path returns a non-null response carrying the exception. An
			// ApiEmptyResponse is created if none was given.
			if (mResponse == null) {
				mResponse = new ApiEmptyResponse();
			}
			mResponse.setException(e);
			return mResponse;
		}

		// The request can be cancelled before connectivity is checked. Without a response object
		// it is never cancelled here.
		if (mResponse != null && mResponse.cancelRequest(mRequest)) {
			mResponse.setException(new RequestCancelledByUserException());
			return mResponse;
		}
		boolean cancelResponse = false;

		try {
			if (!checkInternet()) {
				if (mResponse == null) {
					mResponse = new ApiEmptyResponse();
				}
				mResponse.setException(new NoInternetException());
				return mResponse;
			}
		} catch (Exception e) {
			if (mResponse == null) {
				mResponse = new ApiEmptyResponse();
			}
			mResponse.setException(e);
			return mResponse;
		}

		URL url = null;

		if (mRequest != null) {
			url = mRequest.getURL();
		}

		try {
			if (mRequest != null) {
				// A null URL from getURL throws here and is reported through the catch below.
				if (url.getProtocol().equalsIgnoreCase("https")) {
					final HttpsURLConnection httpsConnection = (HttpsURLConnection) url
							.openConnection();

					mConnection = mRequest
							.onPrepareSecureConnection(httpsConnection);
				} else {
					final HttpURLConnection httpConnection = (HttpURLConnection) url
							.openConnection();
					mConnection = mRequest.onPrepareConnection(httpConnection);
				}
			}
		} catch (Exception e) {
			if (mResponse == null) {
				mResponse = new ApiEmptyResponse();
			}
			mResponse.setException(e);
			return mResponse;
		}

		// A null connection, from a missing request or a prepare callback that returned null, is
		// reported as NoInternetException.
		if (mConnection == null) {
			if (mResponse == null) {
				mResponse = new ApiEmptyResponse();
			}
			mResponse.setException(new NoInternetException());
			return mResponse;
		}

		// From here on mRequest is non-null, because mConnection is only assigned when mRequest
		// exists. This sets a JVM-wide property, so keep-alive is turned off for every
		// HttpURLConnection in the process, not just this one.
		disableConnectionReuseIfNecessary();

		// Installs a 10 MiB HttpResponseCache under the app cache dir in "http". Reflection keeps
		// this from failing to link where the class is absent; failures are only logged.
		if (mRequest != null && mRequest.needsResponseCache(mRequest)) {
			enableHttpResponseCache();
		}

		if (mRequest != null && mRequest.needsOutput(mRequest)) {
			BufferedOutputStream bos;
			try {
				mConnection.setDoOutput(true);
				// Chunked mode must be set before getOutputStream. It streams the body in
				// 1024-byte chunks instead of buffering it whole.
				mConnection.setChunkedStreamingMode(1024);
				bos = new BufferedOutputStream(mConnection.getOutputStream());
				mRequest.onSendData(bos);
				bos.close();
			} catch (IOException e) {
				mConnection.disconnect();
				if (mResponse == null) {
					mResponse = new ApiEmptyResponse();
				}
				mResponse.setException(e);
				return mResponse;
			} catch (Exception e) {
				mConnection.disconnect();
				if (mResponse == null) {
					mResponse = new ApiEmptyResponse();
				}
				mResponse.setException(e);
				return mResponse;
			}
		}

		if (mResponse != null) {
			// The response is cancelled only when both cancelResponse and cancelRequest return
			// true. Otherwise reading goes ahead.
			cancelResponse = mResponse.cancelResponse(mRequest);
		}
		if (cancelResponse && mResponse != null
				&& mResponse.cancelRequest(mRequest)) {
			mResponse
					.setException(new ResponseCancelledByUserException());

			mConnection.disconnect();
			return mResponse;
		}

		Object data = null;
		try {
			// The status code is read with or without a response object, which sends the request.
			// With no response object no body is read and data stays null. The cache below still
			// receives a save call with null data.
			int responseCode = mConnection.getResponseCode();
			// Any code outside 200..299 is treated as a failure. For example, 204 goes on to
			// parsing, while 304 or 500 goes to onServerError.
			if (responseCode >= 300 || responseCode < 200) {
				Exception e = null;
				try {
					// An exception built by the request takes precedence. If building it
					// throws IOException, that is only logged and a generic
					// ServerHttpException with the response code is used.
					e = mRequest.onServerError(mRequest, mConnection);
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				mConnection.disconnect();
				if (mResponse == null) {
					mResponse = new ApiEmptyResponse();
				}

				if (e != null) {
					mResponse.setException(e);
				} else {
					mResponse.setException(new ServerHttpException(
							responseCode, "Error on server."));
				}
				return mResponse;
			}

			if (mResponse != null) {
				BufferedInputStream bis = new BufferedInputStream(
						mConnection.getInputStream());

				// The response holds this connection only while onReceiveData runs, and it is
				// cleared right after.
				mResponse.setApiConnection(this);
				data = mResponse.onReceiveData(mContext, mConnection, mRequest,
						bis);

				bis.close();

				mResponse.setApiConnection(null);

				mResponse.setData(data);
			}
		} catch (IOException e) {
			e.printStackTrace();

			// Only this exact message, ignoring case, is mapped to a 401. Any other IOException
			// goes to onServerError below.
			if (e.getMessage() != null
					&& e.getMessage().equalsIgnoreCase(
							"Received authentication challenge is null")) {
				mConnection.disconnect();

				if (mResponse == null) {
					mResponse = new ApiEmptyResponse();
				}

				mResponse.setException(new ServerHttpException(HttpURLConnection.HTTP_UNAUTHORIZED,
						"Unathorized"));
				return mResponse;
			}

			Exception ex = null;
			try {
				// If onServerError itself throws IOException, that second exception replaces the
				// original one as the reported error.
				ex = mRequest.onServerError(mRequest, mConnection);
			} catch (IOException e1) {
				ex = e1;
				e1.printStackTrace();
			}

			mConnection.disconnect();

			if (mResponse == null) {
				mResponse = new ApiEmptyResponse();
			}

			if (ex != null) {
				mResponse.setException(ex);
			} else {
				mResponse.setException(e);
			}

			return mResponse;
		} catch (Exception e) {
			e.printStackTrace();

			mConnection.disconnect();

			if (mResponse == null) {
				mResponse = new ApiEmptyResponse();
			}

			mResponse.setException(e);
			return mResponse;
		}

		// A cancellation seen after parsing returns before the final data is saved to the cache.
		if (mResponse != null && mResponse.cancelRequest(mRequest)) {
			mResponse
					.setException(new ResponseCancelledByUserException());

			mConnection.disconnect();
			return mResponse;
		}

		// Cache final data
		if (mCachedData != null) {
			try {
				mCachedData.saveDataToCache(mRequest, mResponse, data, mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mConnection.disconnect();

		// This check runs after the cache save, so cancelling at this point still leaves the final
		// data cached.
		if (mResponse != null && mResponse.cancelRequest(mRequest)) {
			mResponse
					.setException(new ResponseCancelledByUserException());
			return mResponse;
		}

		return mResponse;
	}

	@Override
	protected void onPostExecute(ApiResponse result) {
		// The result is null only when no response object was supplied. In that case only the
		// finish callbacks run.
		if (result != null) {
			if (result.hasErrors()) {
				// On error, the listener is notified before the request. On success only the
				// response is notified, and the listener gets no data callback.
				if (mListener != null) {
					mListener.onConnectionError(mIDConnection, this, mRequest,
							result.getException());
				}

				if (mRequest != null) {
					mRequest.onResponseError(mRequest, result.getException());
				}
			} else {
				mResponse.onDataParsed(mRequest, result.getData());
			}
		}

		// The finish callbacks always run, request first and then listener, whether the call
		// failed or succeeded.
		if (mRequest != null) {
			mRequest.onConnectionFinished(mRequest);
		}

		if (mListener != null) {
			mListener.onConnectionFinished(mIDConnection, this, mRequest);
		}
	}

	/**
	 * A cancelled run still reports finished, so the service frees its slot.
	 */
	@Override
	protected void onCancelled() {
		if (mRequest != null) {
			mRequest.onConnectionFinished(mRequest);
		}

		if (mListener != null) {
			mListener.onConnectionFinished(mIDConnection, this, mRequest);
		}
	}

	@Override
	protected void onPreExecute() {
		if (mRequest != null) {
			mRequest.onPreRequest(mRequest);
		}

		if (mListener != null) {
			mListener.onPreConnection(mIDConnection, this, mRequest);
		}
	}

	@Override
	protected void onProgressUpdate(PublishProgressData... values) {
		// Only the first value is read, since every publishProgress call here passes a single
		// item. Null data is dropped.
		if (mResponse != null && values != null && values.length > 0) {
			if (values[0].DATA != null) {
				if (values[0].TIPO == PUBLISH_CACHED_DATA) {
					mResponse.onDataCachedParsed(mRequest, mCachedData,
							values[0].DATA);
				} else if (values[0].TIPO == PUBLISH_PARTIAL_PARSED_DATA) {
					mResponse.onDataPartialParsed(mRequest, values[0].DATA);
				} else if (values[0].TIPO == PUBLISH_PARTIAL_CACHED_DATA) {
					mResponse.onDataCachedPartialParsed(mRequest, mCachedData,
							values[0].DATA);
				}

			}
		}
	}

	/**
	 * A network that is still connecting counts as available. This needs mContext to be non-null.
	 */
	private boolean checkInternet() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		if (networkInfo == null
				|| !networkInfo.isConnectedOrConnecting()) {
			return false;
		} else {
			return true;
		}
	}

	private void disableConnectionReuseIfNecessary() {
		System.setProperty("http.keepAlive", "false");
	}

	private void enableHttpResponseCache() {
		try {
			long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
			File httpCacheDir = new File(mContext.getCacheDir(), "http");
			Class.forName("android.net.http.HttpResponseCache")
					.getMethod("install", File.class, long.class)
					.invoke(null, httpCacheDir, httpCacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void publishDataFromResponse(Object data) {
		// Partial server data is published to the UI thread first and then saved as partial data
		// in the cache. Cache failures are only logged.
		publishProgress(new PublishProgressData(PUBLISH_PARTIAL_PARSED_DATA,
				data));

		// Cache partial data
		if (mCachedData != null) {
			try {
				mCachedData.savePartialDataToCache(mRequest, mResponse, data,
						mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void publishDataFromCache(Object data) {
		// Called by the cache during loadDataFromCache to push partial cached data to the UI
		// thread.
		publishProgress(new PublishProgressData(
				PUBLISH_PARTIAL_CACHED_DATA, data));
	}

	public ApiRequest getRequest() {
		return mRequest;
	}

	public ApiResponse getResponse() {
		return mResponse;
	}

	public ApiCache getCachedData() {
		return mCachedData;
	}

	public void setCachedData(ApiCache cachedData) {
		this.mCachedData = cachedData;
	}

	public ApiConnectionListener getListener() {
		return mListener;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	public HttpURLConnection getConnection() {
		return mConnection;
	}

	/**
	 * <b>Connection listener.</b> <br/>
	 * <br/>
	 * <p/>
	 *
	 */
	public interface ApiConnectionListener {

		/**
		 * <b>Call when connection starts.</b>
		 * 
		 * @param connectionID , ID of connection
		 * @param apiConnection , the manager of connection
		 * @param apiRequest , the request of connection
		 */
		public void onPreConnection(final String connectionID,
				final ApiConnection apiConnection, final ApiRequest apiRequest);

		/**
		 * <b>Call when connection finish.</b>
		 * 
		 * @param connectionID , ID of connection
		 * @param apiConnection , the manager of connection
		 * @param apiRequest , the request of connection
		 */
		public void onConnectionFinished(final String connectionID,
				final ApiConnection apiConnection, final ApiRequest apiRequest);

		/**
		 * <b>Call when connection call onPostExecute with error.</b>
		 * 
		 * @param connectionID , ID of connection
		 * @param apiConnection , the manager of connection
		 * @param apiRequest , the request of connection
		 * @param exception , Exception of connection
		 */
		public void onConnectionError(final String connectionID,
				final ApiConnection apiConnection, final ApiRequest apiRequest,
				final Exception exception);

	}

	/**
	 * <b>Cache for the data of a connection.</b> <br/>
	 * <br/>
	 * <p/>
	 *
	 */
	public interface OnApiCachedData {

		/**
		 * <b>Loads data from cache.</b>
		 * 
		 * @param request , the request
		 * @param response , the response
		 * @param context
		 * @return the data
		 */
		public Object loadDataFromCache(final ApiRequest request,
                                        final ApiResponse response, final Context context)
				throws ApiBitmapRequestException, ApiBitmapResponseException,
				IOException;

		/**
		 * <b>Save partial data to cache.</b>
		 * 
		 * @param request , the request
		 * @param response , the response
		 * @param context
		 * @return , true if success
		 */
		public boolean savePartialDataToCache(final ApiRequest request,
                                              final ApiResponse response, final Object parsedData, final Context context);

		/**
		 * <b>Save data to cache.</b>
		 * 
		 * @param request , the request
		 * @param response , the response
		 * @param context
		 * @return , true if success
		 */
		public boolean saveDataToCache(final ApiRequest request,
                                       final ApiResponse response, final Object parsedData, final Context context)
				throws ApiBitmapResponseException, IOException;
	}

	/**
	 * <b>Callbacks to prepare and send a request.</b> <br/>
	 * <br/>
	 * <p/>
	 * 
	 */
	public interface OnApiRequest {

		/**
		 * <b>Call when connection need server response cache.</b>
		 * 
		 * @param request , the request
		 * @return , true if need response cache
		 */
		public boolean needsResponseCache(final ApiRequest request);

		/**
		 * <b>Call when connection sends data to the server.</b>
		 * 
		 * @param bos , the output stream of the connection
		 * @throws IOException
		 */
		public void onSendData(final BufferedOutputStream bos) throws IOException;

		/**
		 * <b>Call when connection needs to know if the request sends data.</b>
		 * 
		 * @param request , the request
		 * @return , true if need output
		 */
		public boolean needsOutput(final ApiRequest request);

		/**
		 * <b>Call when connection fails.</b>
		 * 
		 * @throws IOException
		 * 
		 */
		public ServerHttpException onServerError(final ApiRequest request,
				final HttpURLConnection connection) throws IOException;

		/**
		 * <b>Call when connection starts.</b>
		 * 
		 * @throws ProtocolException
		 */
		public HttpURLConnection onPrepareConnection(
				final HttpURLConnection connection) throws ProtocolException;

		/**
		 * <b>Call when connection starts.</b>
		 * 
		 * @throws ProtocolException
		 */
		public HttpURLConnection onPrepareSecureConnection(
				final HttpsURLConnection httpsConnection) throws ProtocolException;

		/**
		 * <b>Call when connection starts.</b>
		 */
		public void onPreRequest(final ApiRequest request);

		/**
		 * <b>Call when connection finishes.</b>
		 */
		public void onConnectionFinished(final ApiRequest request);

		/**
		 * <b>Call when connection fails.</b>
		 * 
		 */
		public void onResponseError(final ApiRequest request,
				final Exception exception);

	}

	/**
	 * <b>Callbacks to receive and parse a response.</b> <br/>
	 * <br/>
	 * <p/>
	 * 
	 */
	public interface OnApiResponse {

		/**
		 * <b>Call when connection receive data.</b>
		 * 
		 * @throws IOException
		 * @throws JSONException
		 * @return , data parsed for cache
		 */
		public Object onReceiveData(Context context,
				HttpURLConnection connection, final ApiRequest request,
				final BufferedInputStream bis) throws IOException, JSONException;

		/**
		 * <b>Call when connection call onPostExecute.</b>
		 * 
		 * @param data
		 */
		public void onDataParsed(final ApiRequest request, final Object data);

		/**
		 * <b>Call when connection receive data from cache.</b>
		 * 
		 * @param data , data parsed for cache
		 */
		public void onDataCachedParsed(final ApiRequest request,
				final ApiCache cachedData, final Object data);

		/**
		 * <b>Call when connection receive data from cache.</b>
		 * 
		 * @param data , data parsed for cache
		 */
		public void onDataCachedPartialParsed(final ApiRequest request,
				final ApiCache cachedData, final Object data);

		/**
		 * <b>Call when connection receive data from server.</b>
		 * 
		 * @param data , data parsed for cache
		 */
		public void onDataPartialParsed(final ApiRequest request, final Object data);

		/**
		 * <b>Call when connection need check if cancel response.</b>
		 * 
		 * @return , true if need cancel response
		 */
		public boolean cancelResponse(final ApiRequest request);

		/**
		 * <b>Call when connection need check if cancel request.</b>
		 * 
		 * @return , true if need cancel request
		 */
		public boolean cancelRequest(final ApiRequest request);

	}
}

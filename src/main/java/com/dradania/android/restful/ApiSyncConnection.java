/*
 * Runs one HTTP request synchronously on the calling thread, with a cache lookup before it and a
 * cache save after it, and reports each outcome to the request, response, cache and listener
 * objects it holds. execute runs onPreExecute, then doInBackground, then hands that result to
 * onPostExecute. doInBackground loads and publishes cached data, checks connectivity, opens and
 * prepares the connection, optionally streams a body, reads the status, parses a 2xx body and
 * saves it to the cache. Between these stages it asks the response whether to cancel. Errors from
 * the cache, connection, upload and parsing steps are not thrown; they are stored in the response
 * object, which is created as an ApiEmptyResponse if none was given. The cache and the response
 * are handed this object while loading and parsing, and any partial results they send back through
 * the OnPublishData methods are routed to the response callbacks.
 */
package com.dradania.android.restful;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradania.android.restful.cache.ApiCache;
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
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ApiSyncConnection implements OnPublishData {

    public static final boolean DEBUG_MODE = false;

    /**
     * Tags carried by PublishProgressData that tell onProgressUpdate which response callback to
     * use: full cached data, a partial parsed result, or a partial cached result.
     */
    private static final int PUBLISH_CACHED_DATA = 0;
    private static final int PUBLISH_PARTIAL_PARSED_DATA = 1;
    private static final int PUBLISH_PARTIAL_CACHED_DATA = 2;

    /**
     * This is the only public way to supply the cache and the listener at construction, because
     * the six-argument constructor is private.
     */
    public static ApiSyncConnection getInstance(Context context, String ID,
                                                ApiRequest request,
                                                ApiResponse response,
                                                ApiCache cachedData,
                                                ApiConnectionListener listener){
        return new ApiSyncConnection(context, ID, request, response, cachedData, listener);
    }

    private String mIDConnection;
    private Context mContext;
    private ApiRequest mRequest;
    private ApiResponse mResponse;
    private ApiCache mCachedData;
    private HttpURLConnection mConnection;
    private ApiConnectionListener mListener;

    private ApiSyncConnection(Context context, String ID,
                              ApiRequest request,
                              ApiResponse response,
                              ApiCache cachedData,
                              ApiConnectionListener listener){
        mIDConnection = ID;
        mContext = context;
        mRequest = request;
        mResponse = response;
        mCachedData = cachedData;
        mListener = listener;
    }

    /**
     * Builds the connection with no cache and no listener; setCachedData and setListener can add
     * them before execute.
     */
    public ApiSyncConnection(Context context, String ID, ApiRequest request, ApiResponse response){
        this(context, ID, request, response, null, null);
    }

    /**
     * Without a response object, a successful status is read but no body is parsed, and errors are
     * carried by an ApiEmptyResponse created on demand.
     */
    public ApiSyncConnection(Context context, String ID,  ApiRequest request) {
        this(context, ID, request, null, null, null);
    }

    public String getIDConnection() {
        return mIDConnection;
    }

    public void setListener(ApiConnectionListener listener) {
        mListener = listener;
    }

    /**
     * All three phases, including the blocking network I/O, run on the thread that calls execute.
     * The result of doInBackground is always the mResponse field, which can be null.
     */
    public void execute(){
        onPreExecute();
        onPostExecute(doInBackground());
    }

    /**
     * Each return hands back mResponse. It is null only when no response object was given and the
     * request reached the end without error, since every error path creates an ApiEmptyResponse
     * first.
     */
    protected ApiResponse doInBackground(){

        // Recuperar los datos de la cache
        try{
            Object dataCache = null;
            if(mCachedData != null){
                try {
                    // The cache holds this connection only while it loads, so it can publish
                    // partial results back through publishDataFromCache.
                    mCachedData.setConnection(this);
                    dataCache = mCachedData.loadDataFromCache(mRequest, mResponse, mContext);
                    mCachedData.setConnection(null);
                }catch(Exception e){
                    e.printStackTrace();
                    dataCache = null;
                }
                if (dataCache != null) {
                    // Cached data reaches the response before any network access, so a caller can
                    // show it before the fresh result arrives.
                    onProgressUpdate(new PublishProgressData(PUBLISH_CACHED_DATA, dataCache));
                }
            }
        }catch(Exception e){
            if(mResponse == null){
                mResponse = new ApiEmptyResponse();
            }
            mResponse.setException(e);
            return mResponse;
        }
        // comprobar si se cancela la request desde el caché de datos
        if(mResponse != null && mResponse.cancelRequest(mRequest)){
            mResponse.setException(new RequestCancelledByUserException());
            return mResponse;
        }

        // comprobar si hay conexion a internet
        try{
            // A device that is only connecting also counts as online here; see checkInternet.
            if(!checkInternet()){
                if(mResponse == null){
                    mResponse = new ApiEmptyResponse();
                }
                mResponse.setException(new NoInternetException());
                return mResponse;
            }
        }catch(Exception e){
            if(mResponse == null){
                mResponse = new ApiEmptyResponse();
            }
            mResponse.setException(e);
            return mResponse;
        }

        // Preparar y lanzar la llamadas de entrada y salida
        if(mRequest != null){
            // A null URL throws inside the following try and ends up stored as the response's
            // exception.
            URL url = mRequest.getURL();
            try{
                // The protocol picks the cast, so an https URL goes through
                // onPrepareSecureConnection. A URL whose scheme opens a non-HTTP connection fails
                // the cast and is reported like any other opening error.
                if(url.getProtocol().equalsIgnoreCase("https")){
                    mConnection = mRequest.onPrepareSecureConnection((HttpsURLConnection)url.openConnection());
                }else{
                    mConnection = mRequest.onPrepareConnection((HttpURLConnection)url.openConnection());
                }
            }catch(Exception e){
                if(mResponse == null){
                    mResponse = new ApiEmptyResponse();
                }
                mResponse.setException(e);
                return mResponse;
            }
        }

        // Comprobar si se ha creado una conexion
        if(mConnection == null){
            if(mResponse == null){
                mResponse = new ApiEmptyResponse();
            }
            mResponse.setException(new NoInternetException());
            return mResponse;
        }

        // See disableConnectionReuseIfNecessary: the setting is JVM-wide and affects every later
        // HttpURLConnection in the process.
        disableConnectionReuseIfNecessary();

        if(mRequest != null && mRequest.needsResponseCache(mRequest)){
            enableHttpResponseCache();
        }

        // comprobar si hay que subir datos al servidor
        if(mRequest != null && mRequest.needsOutput(mRequest)){
            try{

                // Chunked mode sends the body in 1024-byte chunks, so the request need not know
                // the body length in advance.
                mConnection.setDoOutput(true);
                mConnection.setChunkedStreamingMode(1024);
                BufferedOutputStream outputData = new BufferedOutputStream(mConnection.getOutputStream());

                mRequest.onSendData(outputData);
                // Closing flushes the buffered bytes and ends the chunked body before the status
                // is read.
                outputData.close();
            }catch(IOException e){
                mConnection.disconnect();
                if(mResponse == null){
                    mResponse = new ApiEmptyResponse();
                }

                mResponse.setException(e);
                return mResponse;
            }catch(Exception e){
                mConnection.disconnect();
                if(mResponse == null){
                    mResponse = new ApiEmptyResponse();
                }

                mResponse.setException(e);
                return mResponse;
            }
        }

        // comprobar si se cancela la request desde la entrada de datos
        if(mResponse != null && mResponse.cancelResponse(mRequest) && mResponse.cancelRequest(mRequest)){
            mResponse.setException(new ResponseCancelledByUserException());
            mConnection.disconnect();
            return mResponse;
        }

        // Procesamos la respuesta del servidor
        Object data = null;
        // The status code is read with or without a response object, which sends the request;
        // without one no body is read, and data stays null.
            try{
                // Chequear codigo de respuesta HTTP
                // [HTTP Status Code] -> [Error Msg] -> [Description]
                // The 4xx is for client error
                // The 5xx is for server error
                //
                //  1xx -> Informational - Request received, continuing process
                //  2xx -> Success - The action was successfully received, understood, and accepted
                //  3xx -> Redirection - Further action must be taken in order to complete the request
                //  4xx -> Client Error - The request contains bad syntax or cannot be fulfilled
                //  5xx -> Server Error - The server failed to fulfill an apparently valid request
                //
                //  200 -> OK                           - Request fulfilled, document follows
                //  201 -> Created                      -
                //  202 -> Accepted                     -
                //  204 -> No Content                   - Request fulfilled, nothing follows
                //  301 -> Moved Permanently            - Object moved permanently –- redirection follows
                //  302 -> Moved Temporarily            - Object moved temporarily — redirection follows
                //  304 -> Not Modified                 - Document has not changed since given time
                //  400 -> Bad Request                  -
                //  401 -> Unauthorized                 -
                //  403 -> Forbidden                    - (usually intranet) access is denied
                //  404 -> Not Found                    - nothing matches the given URI
                //  500 -> Internal Server Error        -
                //  501 -> Not Implemented              -
                //  502 -> Bad Gateway                  -
                //  505 -> HTTP Version Not Supported   -
                final int code = mConnection.getResponseCode();
                // Only 200 to 299 count as success; any other code, including 304 or an unfollowed
                // 3xx redirect, takes the error branch.
                if(code < 300 && code >= 200){
                    //
                    // Response is Ok. Convert respose in Object.
                    //
                    if(mResponse != null){
                    BufferedInputStream bufferInputData = new BufferedInputStream(mConnection.getInputStream());

                    // The response holds this connection only while parsing, so it can push
                    // partial results through publishDataFromResponse.
                    mResponse.setApiConnection(this);
                    data = mResponse.onReceiveData(mContext, mConnection, mRequest, bufferInputData);
                    bufferInputData.close();
                    mResponse.setApiConnection(null);
                    // The parsed object is kept in the response and also kept in data, which is
                    // saved to the cache further down.
                    mResponse.setData(data);
                    }

                }else{
                    //
                    // Response is Error. Found a Exception with error description or generic exception on server.
                    //
                    Exception exception = null;
                    try{
                        // The request may build a typed exception from the error body. If it
                        // throws IOException or returns null, a generic ServerHttpException is
                        // used, for example ServerHttpException(404, "Error on server.") for a
                        // 404.
                        exception = mRequest.onServerError(mRequest, mConnection);
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                    mConnection.disconnect();
                    if(mResponse == null){
                        mResponse = new ApiEmptyResponse();
                    }
                    if(exception != null){
                        mResponse.setException(exception);
                    }else{
                        mResponse.setException(new ServerHttpException(code, "Error on server."));
                    }
                    return mResponse;
                }

            }catch (IOException e) {
                e.printStackTrace();
                // An IOException with exactly this message, compared ignoring case, is turned into
                // a 401 ServerHttpException without consulting onServerError.
                if (e.getMessage() != null && e.getMessage().equalsIgnoreCase("Received authentication challenge is null")) {
                    mConnection.disconnect();
                    if (mResponse == null) {
                        mResponse = new ApiEmptyResponse();
                    }
                    mResponse.setException(new ServerHttpException(HttpURLConnection.HTTP_UNAUTHORIZED, "Unathorized"));
                    return mResponse;
                }
                Exception exception = null;
                // Other I/O failures still give the request a chance to describe the error. An
                // IOException thrown here replaces the original one, and a null result falls back
                // to the original.
                try{
                    exception = mRequest.onServerError(mRequest, mConnection);
                }catch(IOException ex){
                    exception = ex;
                    ex.printStackTrace();
                }
                mConnection.disconnect();
                if(mResponse == null){
                    mResponse = new ApiEmptyResponse();
                }
                if(exception != null){
                    mResponse.setException(exception);
                }else{
                    mResponse.setException(e);
                }
                return mResponse;
            }catch (Exception e) {
                e.printStackTrace();
                mConnection.disconnect();
                if(mResponse == null){
                    mResponse = new ApiEmptyResponse();
                }
                mResponse.setException(e);
                return mResponse;
            }

        // comprobar si se cancela la request desde la salida de datos
        if(mResponse != null && mResponse.cancelRequest(mRequest)){
            mResponse.setException(new ResponseCancelledByUserException());
            mConnection.disconnect();
            return mResponse;
        }

        // Almacenar en cache los datos
        if(mCachedData != null){
            try {
                // data is null when no response object was given, so the cache can be asked to
                // save null. Save failures are printed and otherwise ignored.
                mCachedData.saveDataToCache(mRequest, mResponse, data, mContext);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // The connection is closed only after caching; the error paths above disconnect on their
        // own.
        mConnection.disconnect();

        // comprobar si se cancela la request y la response
        if(mResponse != null && mResponse.cancelRequest(mRequest)){
            mResponse.setException(new ResponseCancelledByUserException());
            return mResponse;
        }

        return mResponse;
    }

    /**
     * response is the object returned by doInBackground, which is always mResponse, so the
     * mResponse call in the success branch reaches the same object. onConnectionFinished runs in
     * every case, on the request first and then on the listener.
     */
    protected void onPostExecute(ApiResponse response) {
        if(response != null){
            if (response.hasErrors()) {
                if (mListener != null) {
                    // On error the listener is told first, then the request.
                    mListener.onConnectionError(mIDConnection, this, mRequest, response.getException());
                }
                if (mRequest != null) {
                    mRequest.onResponseError(mRequest, response.getException());
                }
            }else{
                mResponse.onDataParsed(mRequest, response.getData());
            }
        }
        if (mRequest != null) {
            mRequest.onConnectionFinished(mRequest);
        }
        if (mListener != null) {
            mListener.onConnectionFinished(mIDConnection, this, mRequest);
        }
    }

    /**
     * The request's onPreRequest runs before the listener's onPreConnection.
     */
    protected void onPreExecute(){
        if(mRequest != null){
            mRequest.onPreRequest(mRequest);
        }
        if(mListener != null){
            mListener.onPreConnection(mIDConnection, this, mRequest);
        }
    }

    /**
     * Only the first value is used. Nothing happens without a response object, with null data or
     * with an unknown tag. For example, publishDataFromCache(x) arrives with tag 2 and calls
     * onDataCachedPartialParsed(mRequest, mCachedData, x).
     */
    protected void onProgressUpdate(PublishProgressData... values) {
        if(mResponse != null){
            if(values != null && values.length > 0 && values[0].DATA != null){
                if(values[0].TIPO == PUBLISH_CACHED_DATA){
                    mResponse.onDataCachedParsed(mRequest, mCachedData, values[0].DATA);
                }else if(values[0].TIPO == PUBLISH_PARTIAL_PARSED_DATA){
                    mResponse.onDataPartialParsed(mRequest, values[0].DATA);
                }else if(values[0].TIPO == PUBLISH_PARTIAL_CACHED_DATA){
                    mResponse.onDataCachedPartialParsed(mRequest, mCachedData, values[0].DATA);
                }
            }
        }
    }

    /**
     * Needs a non-null context and the ACCESS_NETWORK_STATE permission; otherwise this throws, and
     * the caller stores that exception in the response.
     */
    private boolean checkInternet(){
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return (info != null && info.isConnectedOrConnecting());
    }

    private void disableConnectionReuseIfNecessary() {
        // Sets a system property for the whole process, not just this connection, and it stays set
        // after the request ends.
        System.setProperty("http.keepAlive", "false");
    }

    /**
     * Reflection means a missing HttpResponseCache class only prints an exception. When the class
     * exists, install sets up a process-wide cache in an "http" folder under the app cache
     * directory, limited to 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private void enableHttpResponseCache(){
        try{
            long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
            File httpCacheDir = new File(mContext.getCacheDir(), "http");
            Class.forName("android.net.http.HttpResponseCache")
                    .getMethod("install", File.class, long.class)
                    .invoke(null, httpCacheDir, httpCacheSize);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A partial parsed result is first delivered to the response and then saved to the cache;
     * failed cache saves are printed and ignored.
     */
    @Override
    public void publishDataFromResponse(Object data) {
        onProgressUpdate(new PublishProgressData(PUBLISH_PARTIAL_PARSED_DATA, data));
        if(mCachedData != null){
            try {
                mCachedData.savePartialDataToCache(mRequest, mResponse, data, mContext);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void publishDataFromCache(Object data) {
        onProgressUpdate(new PublishProgressData(PUBLISH_PARTIAL_CACHED_DATA, data));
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
        mCachedData = cachedData;
    }

    public ApiConnectionListener getListener() {
        return mListener;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * This is null before a connection is opened, or when opening failed; after execute returns,
     * any connection it holds has been disconnected.
     */
    public HttpURLConnection getConnection() {
        return mConnection;
    }

    /**
     * Callbacks run in order: onPreConnection, then onConnectionError if the result has errors,
     * then onConnectionFinished, which runs whether or not there was an error.
     */
    public interface ApiConnectionListener {

        public void onPreConnection(String ID, ApiSyncConnection connection, ApiRequest request);
        public void onConnectionError(String ID, ApiSyncConnection connection, ApiRequest request, Exception exception);
        public void onConnectionFinished(String ID, ApiSyncConnection connection, ApiRequest request);

    }

    /**
     * The load call happens before any network access, savePartialDataToCache runs once for each
     * partial parsed result, and saveDataToCache runs after a request that was not cancelled.
     */
    public interface OnApiCachedData {

        public Object loadDataFromCache(ApiRequest request, ApiResponse response, Context context);
        public boolean saveDataToCache(ApiRequest request, ApiResponse response, Object parsedData, Context context);
        public boolean savePartialDataToCache(ApiRequest request, ApiResponse response, Object parsedData, Context context);
    }

    /**
     * needsOutput and needsResponseCache receive the request itself. onServerError is called for
     * non-2xx codes and for most I/O failures, and returning null makes the caller fall back to a
     * generic exception.
     */
    public interface OnApiRequest {

        public boolean needsOutput(ApiRequest request);
        public HttpURLConnection onPrepareConnection(HttpURLConnection connection);
        public HttpURLConnection onPrepareSecureConnection(HttpsURLConnection connection);
        public boolean needsResponseCache(ApiRequest request);
        public void onSendData(BufferedOutputStream outputData);

        public void onPreRequest(ApiRequest request);
        public void onConnectionFinished(ApiRequest request);
        public void onResponseError(ApiRequest request, Exception exception);

        public ServerHttpException onServerError(ApiRequest request, HttpURLConnection connection) throws IOException;

    }

    /**
     * cancelRequest is checked at up to four points during a run, while cancelResponse is checked
     * only once, together with cancelRequest, after the upload.
     */
    public interface OnApiResponse {

        public boolean cancelResponse(ApiRequest request);
        public boolean cancelRequest(ApiRequest request);

        public Object onReceiveData(Context context, HttpURLConnection connection, ApiRequest request, BufferedInputStream inputData);

        public void onDataParsed(ApiRequest request, Object parsedData);
        public void onDataPartialParsed(ApiRequest request, Object partialParsedData);
        public void onDataCachedParsed(ApiRequest request, ApiCache cachedData, Object cachedParsedData);
        public void onDataCachedPartialParsed(ApiRequest request, ApiCache cachedData, Object partialCachedParsedData);

    }
}

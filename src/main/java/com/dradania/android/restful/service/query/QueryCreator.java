/*
 * Builds network requests and response parsers for a server and a Context held in shared fields.
 * doRequest and doSyncRequest attach the stored authenticator and wrap a request, response and
 * cache in a ServiceQuery or ApiSyncConnection. The image methods build a GET request with an
 * ApiBitmapResponse. The get...Response factories return responses that hand each decoded object
 * to a parser helper. The list variants publish every element as partial data and can return the
 * last one.
 */
package com.dradania.android.restful.service.query;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dradania.android.restful.ApiSyncConnection;
import com.dradania.android.restful.auth.AuthenticationRequest;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.cache.ApiDownloadBitmapCache;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.response.ApiBSONResponse;
import com.dradania.android.restful.response.ApiBitmapResponse;
import com.dradania.android.restful.response.ApiBson2JsonResponse;
import com.dradania.android.restful.response.ApiJSONResponse;
import com.dradania.android.restful.response.ApiResponse;
import com.dradania.android.restful.response.ApiStreamResponse;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import a.a.b.b;
import a.a.g;

public class QueryCreator {

    /**
     * Replaced together with mContext on every setRequest call.
     */
    public String SERVER;
    public Context mContext;

    /**
     * When set, doRequest and doSyncRequest attach it to each request; while null, requests go out
     * as the caller built them.
     */
    protected AuthenticationRequest mAuthorize;
    /**
     * Used by the image download methods when their cacheImages argument is null.
     */
    protected ApiDownloadBitmapCache mCacheImages;

    public QueryCreator(Context context, String server) {
        setRequest(context, server);

        // This default cache's shouldCancelRequest always returns false, so a cached bitmap never
        // cancels the download.
        mCacheImages = new ApiDownloadBitmapCache(context) {
            public boolean shouldCancelRequest(ApiRequest request, Bitmap cached) {
                return false;
            }
        };
    }

    public void setAuthorization(AuthenticationRequest authorize) {
        mAuthorize = authorize;
    }

    public void setRequest(Context context, String server) {
        SERVER = server;
        mContext = context;
    }

    /**
     * Empty here, so the messages built by doRequest and doSyncRequest are discarded unless a
     * subclass overrides it.
     */
    public void show(String msg) {
    }


    public ServiceQuery doRequest(String tag, ApiRequest urlRequest,
                           ApiResponse response, ApiCache cache, int priority, int maxAttempts,
                           Intent serviceIntent) {
        // urlRequest is dereferenced before the null check and outside the try, so callers must
        // pass a non-null request.
        show("doRequest: " + urlRequest
                .getURL()
                .toString());

        ServiceQuery query = null;
        try {

            // Must run before the ServiceQuery is built so the query receives the request with its
            // authenticator set.
            if (urlRequest != null && mAuthorize != null)
                urlRequest.setAuthenticator(mAuthorize);

            // Any exception from construction is printed and null is returned, so callers must
            // check the result.
            query = new ServiceQuery(mContext, tag, urlRequest, response, cache,
                    priority, maxAttempts, serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return query;
    }

    public ServiceQuery doRequest(ApiRequest urlRequest, ApiResponse response,
                           ApiCache cache, int priority, int maxAttempts, Intent serviceIntent) {
        // Same as the tagged overload with a null tag.
        return doRequest(null, urlRequest, response, cache, priority, maxAttempts, serviceIntent);
    }

    protected ApiSyncConnection doSyncRequest(ApiRequest urlRequest, ApiResponse response,
                                              ApiCache cache) {
        show("doRequest: " + urlRequest
                .getURL()
                .toString());

        ApiSyncConnection connection = null;
        try {

            if (urlRequest != null && mAuthorize != null) {
                urlRequest.setAuthenticator(mAuthorize);
            }


            // A fresh random UUID string is passed on every call, so no two calls share that
            // argument; the last argument is null.
            connection = ApiSyncConnection.getInstance(
                    mContext,
                    UUID.randomUUID().toString(),
                    urlRequest, response, cache, null);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return connection;
    }

    /**
     * MalformedURLException is declared and not caught here, unlike failures inside doRequest,
     * which come back as null.
     */
    protected ServiceQuery doRequestDownloadImageBitmap(String url, File cacheDir,
                                                        String tag, int maxWidth, int maxHeight,
                                                        int bitmapOption, ApiRequest.ApiRequestCallback callback,
                                                        ApiStreamResponse.ApiStreamResponseCallback streamCallback,
                                                        ApiDownloadBitmapCache cacheImages)
            throws MalformedURLException {

        ApiURLParamsRequest urlRequest = new ApiURLParamsRequest(url, "GET", callback);

        // A null cache falls back to the shared mCacheImages.
        if (cacheImages == null)
            cacheImages = this.mCacheImages;

        // Runs at low priority with 0 for maxAttempts and no service Intent; doRequest attaches
        // the authenticator.
        return doRequest(null, urlRequest,
                new ApiBitmapResponse(cacheDir, tag, maxWidth, maxHeight, bitmapOption, streamCallback),
                cacheImages, ServiceQuery.PRIORITY_LOW, 0, null);

    }

    protected ApiSyncConnection doSyncRequestDownloadImageBitmap(String url, File cacheDir,
                                                                 String tag, int maxWidth, int maxHeight,
                                                                 int bitmapOption, ApiRequest.ApiRequestCallback callback,
                                                                 ApiStreamResponse.ApiStreamResponseCallback streamCallback,
                                                                 ApiDownloadBitmapCache cacheImages)
            throws MalformedURLException {

        ApiURLParamsRequest urlRequest = new ApiURLParamsRequest(url, "GET", callback);

        if (cacheImages == null)
            cacheImages = this.mCacheImages;


        // Calls ApiSyncConnection directly rather than doSyncRequest, so neither the authenticator
        // nor show is applied, and exceptions are not caught.
        return ApiSyncConnection.getInstance(
                mContext,
                UUID.randomUUID().toString(),
                urlRequest,
                new ApiBitmapResponse(cacheDir, tag, maxWidth, maxHeight, bitmapOption, streamCallback),
                cacheImages, null);

    }

    public ApiJSONResponse getJsonResponse(ApiResponse.ApiResponseCallback callback,
                                           final JsonParserHelper helper) {
        return new ApiJSONResponse(callback) {
            public Object onReceiveJsonObject(HttpURLConnection conn, ApiRequest req, String json)
                    throws JSONException {


                // A body that is not a JSON object throws JSONException out of this callback.
                JSONObject jso = new JSONObject(json);
                return helper.parseObject(jso);
            }
        };
    }

    public ApiJSONResponse getJsonResponseList(ApiResponse.ApiResponseCallback callback,
                                               final JsonParserHelper helper,
                                               final boolean returnLastObject) {
        return new ApiJSONResponse(callback) {
            public Object onReceiveJsonObject(HttpURLConnection conn, ApiRequest req, String json)
                    throws JSONException {
                Object data = null;


			/* If it is a list, return the last object when asked */

                JSONArray array;
                // An array is tried first; if that parse throws, the body is read as a single
                // object.
                try { /* Try to parse as a list */
                    array = new JSONArray(json);
                } catch (Exception e) {
                    // The single-object path returns the helper's result directly, publishes no
                    // partial data and ignores returnLastObject.
                    JSONObject jso = new JSONObject(json);
                    return helper.parseObject(jso);
                }

                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws JSONException if an element is not an object, which
                    // stops the loop.
                    data = helper.parseObject(array.getJSONObject(i));

                    publishPartialData(data);
                }
                // With three elements, all three are published; true returns the third element's
                // result, false returns null, and an empty array returns null either way.
                return returnLastObject ? data : null;
            }
        };
    }

    public ApiBSONResponse getBsonResponse(ApiResponse.ApiResponseCallback callback,
                                           final BsonParserHelper helper) {
        return new ApiBSONResponse(callback) {

            @Override
            public Object onReceiveBsonObject(HttpURLConnection conn, ApiRequest req, g bson) {
                return helper.parseObject(bson);
            }
        };
    }

    public ApiBSONResponse getBsonResponseList(ApiResponse.ApiResponseCallback callback,
                                               final BsonParserHelper helper,
                                               final boolean returnLastObject) {
        return new ApiBSONResponse(callback) {

            @Override
            public Object onReceiveBsonObject(HttpURLConnection conn, ApiRequest req, g bson) {
                Object data = null;

			/* If it is a list, return the last object when asked */
                if (bson instanceof b) {
                    b list = (b) bson;

                    for (int i = 0; i < list.size(); i++) {
                        data = helper.parseObject((g) list.get(i));

                        publishPartialData(data);
                    }
                    // As with JSON lists, an empty b returns null whatever returnLastObject says.
                    return returnLastObject ? data : null;
                }

                // Any other value is parsed once and returned whatever returnLastObject says, with
                // no partial publication.
                data = helper.parseObject(bson);

                return data;
            }

        };
    }

    public ApiBson2JsonResponse getBson2JsonResponse(ApiResponse.ApiResponseCallback callback,
                                                     final JsonParserHelper helper) {
        return new ApiBson2JsonResponse(callback) {
            public Object onReceiveBsonObject(HttpURLConnection conn, ApiRequest req, String json)
                    throws JSONException {


                // The body arrives as a JSON string, so it is parsed with JSONObject just like
                // getJsonResponse does.
                JSONObject jso = new JSONObject(json);
                return helper.parseObject(jso);
            }
        };
    }

    public ApiBson2JsonResponse getBson2JsonResponseList(ApiResponse.ApiResponseCallback callback,
                                                         final JsonParserHelper helper,
                                                         final boolean returnLastObject) {
        return new ApiBson2JsonResponse(callback) {
            public Object onReceiveBsonObject(HttpURLConnection conn, ApiRequest req, String json)
                    throws JSONException {
                Object data = null;


			/* If it is a list, return the last object when asked */

                JSONArray array;
                try { /* Try to parse as a list */
                    // Array text is parsed element by element; any other text falls back to one
                    // JSONObject.
                    array = new JSONArray(json);
                } catch (Exception e) {
                    JSONObject jso = new JSONObject(json);
                    return helper.parseObject(jso);
                }

                for (int i = 0; i < array.length(); i++) {
                    data = helper.parseObject(array.getJSONObject(i));

                    publishPartialData(data);
                }
                // Every element has already been published; returnLastObject only decides whether
                // the last result or null is returned.
                return returnLastObject ? data : null;
            }
        };
    }
}

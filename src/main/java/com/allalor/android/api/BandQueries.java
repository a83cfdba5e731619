/*
 * Builds and sends API requests against a default host, attaching a token authorization and
 * wrapping JSON parsing in ObjectResponse or ArrayResponse. Subclasses create a request, pick a
 * response from the two factory methods and call executeRequest, which logs the URL and hands
 * request, response, cache and cache policy to the library's doRequest. The token comes from
 * AppHelper or from the caller, and updateToken swaps in a new authorization object without
 * touching the host.
 */
package com.allalor.android.api;

import android.content.Context;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiJSONResponse;
import com.dradania.android.restful.response.ApiResponse;
import com.dradania.android.restful.service.query.QueryCreator;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.AppHelper;
import com.allalor.android.AllalorApp;
import com.allalor.android.response.ResponseParser;

public class BandQueries extends QueryCreator
{
    /**
     * Wall-clock milliseconds recorded when the instance was built, set by both constructors.
     */
    public long createdAt;

    public BandQueries(Context context)
    {
        super(context,
                /*this will be the default application's host. Every request, except those that
                  explicitly sets and URL, will use this URL.
                */
                "https://api.gigsite.example/");
        // The token is read through AppHelper from the given context; the second constructor skips
        // this lookup and uses the caller's token.
        String secretToken = AppHelper.getAccessToken(context);
        setAuthorization(new TokenAuthentication(secretToken));
        createdAt = System.currentTimeMillis();
    }

    /**
     * Same host and timestamp handling as the first constructor, but it authorizes with the
     * supplied token instead of the stored one.
     */
    public BandQueries(Context context, String newToken)
    {
        super(context,
                "https://api.gigsite.example/");
        setAuthorization(new TokenAuthentication(newToken));
        createdAt = System.currentTimeMillis();
    }

    /**
     * Replaces the authorization with a new TokenAuthentication; the host and createdAt keep their
     * values.
     */
    public final void updateToken(String token)
    {
        setAuthorization(new TokenAuthentication(token));
    }

    /**
     * Logs the request URL and hands the request to the library.
     *
     * @param request     {@link com.dradania.android.restful.request.ApiRequest} The request to send.
     * @param response    {@link com.dradania.android.restful.response.ApiResponse} The response handler.
     * @param apiCache    {@link ApiCache} The cache used for this request, may be null.
     * @param cachePolicy The cache policy passed to the library.
     * @return {@link ServiceQuery} Object representing the whole operation. Keep it reference if
     * you may want to cancel your request.
     */
    public final ServiceQuery executeRequest(ApiRequest request, ApiResponse response, ApiCache apiCache, int cachePolicy) {
        // The full URL is logged before sending, so the log shows every request made through this
        // method.
        AllalorApp.log(0, "QueryCreator Request: ", request.getURL().toString());
        // The two trailing arguments are fixed, 0 and null, for every request sent through this
        // method.
        return doRequest(request, response, apiCache, cachePolicy, 0, null);
    }

    /**
     * Creates a response that parses the JSON object found under the given key.
     *
     * @param callback Of type {@link com.dradania.android.restful.response.ApiResponse.ApiResponseCallback}
     *                 that receives the result.
     * @param parser A {@link ResponseParser} object that turns the JSON object into the result.
     * @param key    {@link java.lang.String} The name of the element to parse inside our JSON
     *               answer.
     * @return A new instance of {@link ObjectResponse}.
     */
    public final ApiJSONResponse newObjectResponse(ApiResponse.ApiResponseCallback callback, ResponseParser parser, String key)
    {
        // The key must name a JSON object in the response; the parser's result becomes the value
        // delivered to the callback.
        return new ObjectResponse(this, callback, parser, key);
    }

    /**
     * Creates a response that parses every object of the JSON array found under the given key.
     *
     * @param callback Of type {@link com.dradania.android.restful.response.ApiResponse.ApiResponseCallback}
     *                 that receives the parsed objects.
     * @param parser A {@link ResponseParser} object that turns each JSON object into a result.
     * @param key    {@link java.lang.String} The name of the array to parse inside our JSON
     *               answer.
     * @return A new instance of {@link ArrayResponse}.
     */
    public final ApiJSONResponse newArrayResponse(ApiResponse.ApiResponseCallback callback, final ResponseParser parser, final String key)
    {
        // Unlike the object response, results arrive one per array element as partial data.
        return new ArrayResponse(this, callback, parser, key);
    }
}

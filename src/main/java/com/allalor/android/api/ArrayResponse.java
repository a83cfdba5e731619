/*
 * Turns a JSON response body into objects by checking its version and error fields through
 * ResponseParser, reading the array under the configured key and running each element through the
 * parser; every parsed object is pushed to the callback as partial data while the loop continues.
 */
package com.allalor.android.api;

import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiJSONResponse;
import com.dradania.android.restful.response.ApiResponse.ApiResponseCallback;
import com.allalor.android.response.ResponseParser;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ArrayResponse extends ApiJSONResponse {

    final BandQueries owner;
    final ResponseParser parser;
    final String key;
    /**
     * Set to false by the only constructor, so the final return is always null and results reach
     * the callback only as partial data.
     */
    final boolean returnLast;

    ArrayResponse(BandQueries owner, ApiResponseCallback callback,
                  ResponseParser parser, String key) {
        super(callback);
        this.owner = owner;
        this.parser = parser;
        this.key = key;
        returnLast = false;
    }

    @Override
    public final Object onReceiveJsonObject(HttpURLConnection http, ApiRequest apiRequest, String s) throws JSONException {

        JSONObject o = new JSONObject(s);
        ResponseParser.checkVersion(o);
        ResponseParser.checkError(o);

        JSONArray r = o.getJSONArray(key);

        Object result = null;

        for (int i = 0; i < r.length(); i++) {
            result = parser.parseObject(r.getJSONObject(i));

            // Each object is published as soon as it is parsed, so progress can be shown.
            publishPartialData(result);
        }

        return returnLast ? result : null;
    }
}

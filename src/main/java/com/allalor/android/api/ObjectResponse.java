/*
 * Parses a JSON response body into one object: it runs the version and error checks from
 * ResponseParser, takes the nested object under the configured key and returns the parser's result
 * as the response value.
 */
package com.allalor.android.api;

import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiJSONResponse;
import com.dradania.android.restful.response.ApiResponse.ApiResponseCallback;
import com.allalor.android.response.ResponseParser;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

final class ObjectResponse extends ApiJSONResponse {

    final BandQueries owner;
    final ResponseParser parser;
    final String key;

    ObjectResponse(BandQueries owner, ApiResponseCallback callback,
                   ResponseParser parser, String key) {

        super(callback);
        this.owner = owner;
        this.parser = parser;
        this.key = key;
    }

    @Override
    public final Object onReceiveJsonObject(HttpURLConnection http, ApiRequest apiRequest, String s) throws JSONException {

        JSONObject o = new JSONObject(s);

        // Both checks see the top-level object, before it is replaced by the nested one in the
        // next step.
        ResponseParser.checkVersion(o);
        ResponseParser.checkError(o);

        // getJSONObject throws JSONException when the key is missing or not an object, so nothing
        // is parsed.
        o = o.getJSONObject(key);
        return parser.parseObject(o);
    }
}

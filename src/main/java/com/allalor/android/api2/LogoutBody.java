/*
 * Builds the logout request's JSON body from the device id and a fixed device_type of "and". The
 * public constructor drops its tag byte and delegates. A null device id is sent as an empty
 * string.
 */
package com.allalor.android.api2;

import com.dradania.android.restful.request.ApiStringBodyRequest.ApiRequestWritable;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogoutBody implements ApiRequestWritable {

    final UserApiService owner;

    private String deviceId = "";

    public LogoutBody(final UserApiService owner, String deviceId, byte tag) {
        this(owner, deviceId);
    }

    private LogoutBody(final UserApiService owner, String deviceId) {
        this.owner = owner;
        if (deviceId != null) {
            this.deviceId = deviceId;
        }
    }

    @Override
    public final String writeToBody() {
        String body;
        try {
            JSONObject params = new JSONObject();
            params.put("device_id", deviceId);
            params.put("device_type", "and");
            body = params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, this literal with an empty device_id is sent instead of
            // the stored value.
            body = "{\"device_id\":\"\", \"device_type\":\"and\"}";
        }
        return body;
    }
}

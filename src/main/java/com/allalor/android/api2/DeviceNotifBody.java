/*
 * Builds the JSON body for a device notification request, with device_id, notif_id and a fixed
 * device_type of "and". The public constructor ignores its tag byte and hands the rest to the
 * private one. A null device id is sent as an empty string.
 */
package com.allalor.android.api2;

import com.dradania.android.restful.request.ApiStringBodyRequest.ApiRequestWritable;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceNotifBody implements ApiRequestWritable {
    final UserApiService owner;
    private String deviceId = "";
    /**
     * Stays null when null is passed; JSONObject.put with a null value removes the key, so the
     * body then has no notif_id at all.
     */
    private String notifId;

    public DeviceNotifBody(final UserApiService owner, String notifId, String deviceId, byte tag) {
        this(owner, notifId, deviceId);
    }

    private DeviceNotifBody(final UserApiService owner, final String notifId, String deviceId) {
        this.owner = owner;
        if (deviceId != null) {
            this.deviceId = deviceId;
        }
        if (notifId != null) {
            this.notifId = notifId;
        }
    }

    @Override
    public final String writeToBody() {
        String body;
        try {
            JSONObject params = new JSONObject();
            params.put("device_id", deviceId);
            params.put("notif_id", notifId);
            params.put("device_type", "and");
            body = params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Fallback body if building the JSON fails; it carries empty strings for both ids
            // instead of the values given.
            body = "{\"device_id\":\"\", \"notif_id\":\"\", \"device_type\":\"and\"}";
        }
        return body;
    }
}

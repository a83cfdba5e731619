/*
 * Reports a received push notification with a POST to users/push_ok carrying the notification ID
 * and the device registration ID, then registers the resulting query with the given manager.
 */
package com.allalor.android.api.push;

import android.content.Context;

import com.dradania.android.restful.request.ApiStringBodyRequest;
import com.dradania.android.restful.response.ApiEmptyResponse;
import com.dradania.android.restful.service.RestfulManager;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.AppHelper;
import com.allalor.android.api.BandQueries;
import com.allalor.android.api2.DeviceNotifBody;
import com.allalor.android.api2.UserApiService;

public final class PushQueries extends BandQueries
{

    public static void sendPushOk(Context context, String notificationId, RestfulManager restfulManager)
    {
        // Any exception while building or sending is printed and swallowed, so the caller gets no
        // signal of failure.
        try {
            UserApiService userService = new UserApiService(context);
            String registrationId = AppHelper.getRegistrationId(context);


            DeviceNotifBody body = new DeviceNotifBody(userService, notificationId, registrationId, (byte) 0);
            ApiStringBodyRequest request = new ApiStringBodyRequest("https://api.gigsite.example/users/push_ok", "POST", "application/json", body, null);
            // The request is sent through a UserApiService rather than this class, with no cache
            // and cache policy 3.
            ServiceQuery handle = userService.executeRequest(request, new ApiEmptyResponse(), null, 3);
            restfulManager.addQuery(handle);

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected PushQueries()
    {
        super(null);
    }

}

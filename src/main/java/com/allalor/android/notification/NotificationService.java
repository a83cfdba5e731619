/*
 * Builds requests to the notifications endpoints and runs each through the inherited
 * executeRequest, together with a response handler and an optional local cache. Paging returns a
 * parsed array. Deleting and marking read post a JSON id list built by NotificationIdsBody and
 * expect an empty response. Their cache objects apply the same change to StoredNotification rows.
 * A null or empty id list reaches the caches as "all rows".
 */
package com.allalor.android.notification;

import android.content.Context;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiStringBodyRequest;
import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.response.ApiEmptyResponse;
import com.dradania.android.restful.response.ApiResponse;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.api.BandQueries;
import com.allalor.android.api.ErrorCallback;
import com.allalor.android.api.callback.ApiFinishHandler;
import com.allalor.android.notification.cache.DeleteNotificationsCache;
import com.allalor.android.notification.cache.MarkReadNotificationsCache;
import com.allalor.android.notification.parser.NotificationParser;

import java.net.MalformedURLException;
import java.util.ArrayList;

public final class NotificationService extends BandQueries {

    public NotificationService(Context context) {
        super(context);
    }

    /**
     * Fetches one page of notifications. The page number is placed straight into the URL path.
     */
    public ServiceQuery loadPage(int page, ErrorCallback callback) throws MalformedURLException {
        // Example: page 3 yields ".../notifications/page/3". String.valueOf gives the %s
        // placeholder a plain decimal string.
        String url = String.format("https://api.service.example/notifications/page/%s", String.valueOf(page));
        ApiRequest request = new ApiURLParamsRequest(url, "GET", callback);
        // The response is read as an array under the "notifications" key, and each item goes to a
        // NotificationParser built with the stored context.
        ApiResponse response = newArrayResponse(callback, new NotificationParser(mContext), "notifications");

        // No cache is passed, so nothing local changes for a page load.
        return executeRequest(request, response, null, 1);
    }

    /**
     * Posts the ids to delete to the base notifications URL. DeleteNotificationsCache then removes
     * the matching local rows in its saveDataToCache.
     */
    public ServiceQuery deleteNotifications(ArrayList notifications, ErrorCallback callback) throws MalformedURLException {
        String url = "https://api.service.example/notifications";
        // NotificationService.this is simply this instance, passed as the body's owner.
        NotificationIdsBody postBody = new NotificationIdsBody(NotificationService.this, notifications);
        ApiRequest request = new ApiStringBodyRequest(url, "POST",
                                                      "application/json", postBody, callback);
        ApiResponse response = new ApiEmptyResponse(callback);
        // Body and cache each copy the list separately. A null or empty list sends an empty array
        // and makes the cache delete every stored notification.
        ApiCache cache = new DeleteNotificationsCache(notifications);

        return executeRequest(request, response, cache, 1);
    }

    /**
     * Sends the same body as deleteNotifications to a different endpoint. The cache marks the listed
     * stored notifications read, or all of them when the list is null or empty.
     */
    public ServiceQuery markNotificationsRead(ArrayList notifications, ApiFinishHandler callback)
            throws MalformedURLException {
        String url = "https://api.service.example/notifications/update";
        NotificationIdsBody postBody = new NotificationIdsBody(NotificationService.this, notifications);
        ApiRequest request = new ApiStringBodyRequest(url, "POST",
                "application/json", postBody, callback);
        // The same callback serves as request callback and empty-response handler, as in
        // deleteNotifications.
        ApiResponse response = new ApiEmptyResponse(callback);
        ApiCache cache = new MarkReadNotificationsCache(notifications);

        return executeRequest(request, response, cache, 1);
    }

}

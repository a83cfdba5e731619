/*
 * ApiCache that never cancels a request and marks local StoredNotification rows read. On save it
 * updates rows whose not_notification_id is listed, or every row when the list is null or empty.
 * It uses the same copy, constant-return and transaction pattern as the delete cache, but issues
 * UPDATEs instead of DELETEs.
 */
package com.allalor.android.notification.cache;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Update;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.notification.model.StoredNotification;

import java.io.IOException;
import java.util.ArrayList;

public final class MarkReadNotificationsCache extends ApiCache {

    private ArrayList ids;

    /**
     * A null list leaves ids null; markRead then treats it as empty and marks every row read.
     */
    public MarkReadNotificationsCache(ArrayList ids) {
        super();
        if (ids != null) {
            this.ids = new ArrayList(ids);
        }
    }

    @Override
    public boolean shouldCancelRequest(ApiRequest request, Object cacheData) {
        // false lets the request proceed regardless of cached data.
        return false;
    }

    @Override
    public Object loadDataFromCache(ApiRequest request, ApiResponse response, Context context)
            throws ApiBitmapRequestException,
            ApiBitmapResponseException,
            IOException {
        // The superclass call is made for its effects; the method returns true whatever it yields.
        super.loadDataFromCache(request, response, context);
        return true;
    }

    @Override
    public boolean saveDataToCache(ApiRequest request, ApiResponse response, Object dataResponse, Context context) {
        return markRead();
    }

    // Marks the listed notifications as read, or all of them when no ids are given.
    private boolean markRead() {
        if (ids != null && ids.size() > 0) {
            // Wrapping the loop in one transaction commits all updates together. An exception
            // skips setTransactionSuccessful, so endTransaction in finally rolls the batch back.
            ActiveAndroid.beginTransaction();

            try {
                for (String id : (ArrayList<String>) ids) {
                    // Writes 1 into not_is_read, the column behind StoredNotification.isRead, for
                    // one id per statement.
                    new Update(StoredNotification.class).set("not_is_read = ?", 1)
                            .where("not_notification_id = ?", id).execute();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        } else {
            // No where clause, so every stored notification becomes read.
            new Update(StoredNotification.class).set("not_is_read = ?", 1).execute();
        }

        return true;
    }

}

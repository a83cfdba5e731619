/*
 * Marks a stored event as followed and records the check-in message locally, both when the cache
 * is loaded and when the response is saved. loadDataFromCache looks the EventList up by id and
 * keeps it in a field. saveDataToCache reuses that field, so it only writes when a load has run
 * first and found the row.
 */
package com.allalor.android.events.cache;

import android.content.Context;

import com.activeandroid.query.Select;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.event.model.EventList;

import java.io.IOException;

public final class CheckInCache extends ApiCache {

    private long cacheTime;
    private String eventListId;
    /**
     * The only constructor sets flagOnSave to true and nothing in the class changes it, so the
     * follow flag is always set and cacheTime always gets the current time.
     */
    private boolean flagOnSave;
    private EventList eventList;
    private String clue;

    public CheckInCache(String eventListId,String clue) {
        this.eventListId = eventListId;
        this.flagOnSave = true;
        this.clue = clue;
    }

    @Override
    public final Object loadDataFromCache(ApiRequest apiRequest, ApiResponse apiResponse, Context context) throws ApiBitmapRequestException, ApiBitmapResponseException, IOException {
        super.loadDataFromCache(apiRequest, apiResponse, context);
        eventList = new Select().from(EventList.class).where("event_list_id = ?", eventListId).executeSingle();
        if(eventList != null) {
            if (flagOnSave) {
                eventList.imFollowing = true;
            }

            // A null clue leaves any earlier checkedMessage in place.
            if (clue != null) {
                eventList.checkedMessage = clue;
            }

            eventList.save();
            return true;
        }else{
            return false;
        }
    }

    @Override
    public final boolean saveDataToCache(ApiRequest apirequest, ApiResponse apiResponse, Object obj,Context context) throws ApiBitmapResponseException, IOException {
        // obj must be a Boolean. The method returns false when no event row was found during load.
        super.saveDataToCache(apirequest, apiResponse, (Boolean) obj,context);

        if(eventList != null) {
            if (flagOnSave) {
                eventList.imFollowing = true;
            }

            if (clue != null) {
                eventList.checkedMessage = clue;
            }

            eventList.save();
            return true;
        }else{
            return false;
        }
    }

    @Override
    public final boolean shouldCancelRequest(ApiRequest apirequest,Object obj) {
        if(flagOnSave){
            cacheTime = System.currentTimeMillis();
        }else{
            cacheTime = 0;
        }
        return false;
    }
}

/*
 * Issues the event REST calls: fetching one event's details, following or unfollowing an event,
 * and checking in with a message. Each method formats a URL with the event id, builds a request
 * object and hands it to executeRequest with a response handler. For the two write calls it also
 * passes an ApiCache, FollowCache or CheckInCache, that updates the local database. getIdParam
 * picks the organizer or venue query parameter from Constants.
 */
package com.allalor.android.events;

import android.content.Context;
import android.content.Intent;

import com.dradania.android.restful.request.ApiBodyParamsRequest;
import com.dradania.android.restful.request.ApiStringBodyRequest;
import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.request.NameValuesPair;
import com.dradania.android.restful.response.ApiEmptyResponse;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.AppHelper;
import com.allalor.android.api.BandQueries;
import com.allalor.android.api.Constants;
import com.allalor.android.events.cache.CheckInCache;
import com.allalor.android.events.cache.FollowCache;
import com.allalor.android.parser.event.EventDetailsParser;
import com.allalor.android.request.BaseRequest;
import com.allalor.android.request.BooleanCallbackRequest;
import com.allalor.android.request.ToggleRequest;
import com.allalor.android.services.GeofenceManager;

import java.net.MalformedURLException;
import java.util.Locale;

public final class EventApi extends BandQueries {
    /**
     * organizerId takes precedence, giving organizator_id; venue_id from venueId is used only
     * when organizerId is null; null when both are null.
     */
    public static NameValuesPair getIdParam() {
        NameValuesPair returned = null;
        if(Constants.organizerId != null)
        {
            returned =  new NameValuesPair("organizator_id",Constants.organizerId);
        }else {
            if (Constants.venueId != null) {
                returned = new NameValuesPair("venue_id", Constants.venueId);
            }
        }
        return returned;
    }
    public EventApi(Context context) {super(context);}

    public EventApi(Context context, String id) {super(context, id);}

    public final ServiceQuery fetchEvent(String eventId, BaseRequest request) throws MalformedURLException {
        // The event id is dropped into the path with %s. The parsed object is read with
        // EventDetailsParser under the "event" key, and no cache is passed.
        ApiURLParamsRequest eventReq = new ApiURLParamsRequest(String.format(Locale.getDefault(), "https://api.eventhub.example/event/%s",eventId), "GET", request);
        EventDetailsParser eventDetailsParser = new EventDetailsParser(this.mContext);
        return this.executeRequest(eventReq, this.newObjectResponse(request, eventDetailsParser, "event"), null, 1);
    }

    public final ServiceQuery setFollowing(String eventId,boolean value,ToggleRequest request) throws MalformedURLException{
        // The requested state is stored on the callback object before the request is built.
        request.setValue(value);
        // unfollow is the default path; true switches to the follow URL. FollowCache gets the same
        // boolean, so the local row matches the call made.
        String url = "https://api.eventhub.example/event/%s/unfollow";
        if(value){
            url = "https://api.eventhub.example/event/%s/follow";
        }
        ApiBodyParamsRequest eventReq = new ApiBodyParamsRequest(String.format(Locale.getDefault(), url, eventId), "POST", request);
        return this.executeRequest(eventReq, new ApiEmptyResponse(), new FollowCache(eventId, value), 1);
    }

    public final ServiceQuery checkIn(Context context,final String eventId,String message,BooleanCallbackRequest request) throws MalformedURLException
    {
        // The GeofenceManager service is started with action 2 and the current token before the
        // POST is built, so it runs whether or not the request later succeeds.
        Intent checkIn = new Intent(context,GeofenceManager.class);
        checkIn.putExtra("extra_event_id",eventId);
        checkIn.putExtra("extra_action",2);
        checkIn.putExtra("extra_token",AppHelper.getAccessToken(context));
        context.startService(checkIn);
        request.enabled = true;
        request.label = message;
        // message goes into the JSON body through ClueBodyWriter and into CheckInCache, which
        // copies it into the stored event.
        ApiStringBodyRequest checkAt = new ApiStringBodyRequest(String.format(Locale.getDefault(),"https://api.eventhub.example/event/%s/checking",eventId),"POST","application/json",new ClueBodyWriter(this,message),request);
        return this.executeRequest(checkAt,new ApiEmptyResponse(),new CheckInCache(eventId,message),1);
    }
}

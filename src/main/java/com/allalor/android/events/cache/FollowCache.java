/*
 * Applies a follow or unfollow to local data after the server call. loadDataFromCache only fetches
 * the EventList row into a field. saveDataToCache then sets its follow flag, starts the
 * GeofenceManager service, and adds or removes the link rows tying the current user to the event.
 * save therefore depends on load having run first on the same instance.
 */
package com.allalor.android.events.cache;

import android.content.Context;
import android.content.Intent;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.AppHelper;
import com.allalor.android.event.model.EventList;
import com.allalor.android.event.model.EventListByUser;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.user.model.UserList;
import com.allalor.android.user.model.UserListByEvent;
import com.allalor.android.services.GeofenceManager;

import java.io.IOException;
import java.util.Calendar;

public final class FollowCache extends ApiCache {

    private boolean following;
    private String eventId;
    private EventList eventList;

    public FollowCache(String eventId, boolean following) {
        this.following = following;
        this.eventId = eventId;
    }

    @Override
    public final Object loadDataFromCache(ApiRequest apiRequest, ApiResponse apiResponse, Context context) throws ApiBitmapRequestException, ApiBitmapResponseException, IOException {
        super.loadDataFromCache(apiRequest, apiResponse,context);
        eventList = new Select().from(EventList.class).where("event_list_id = ?", eventId).executeSingle();
        // Returns true even when no row matches eventId; the null case is handled later in
        // saveDataToCache.
        return true;
    }

    @Override
    public final boolean saveDataToCache(ApiRequest apiRequest, ApiResponse apiResponse, Object obj,Context context) throws ApiBitmapResponseException, IOException {
        super.saveDataToCache(apiRequest, apiResponse, (Boolean) obj,context);

        if(eventList == null) {
            return false;
        }else {
            eventList.setImFollowing(following);
            eventList.save();
            Intent manageGeofence = new Intent(context,GeofenceManager.class);
            manageGeofence.putExtra("extra_event_id", this.eventId);
            manageGeofence.putExtra("extra_token", AppHelper.getAccessToken(context));
            if(following)
            {
                // Action 1 on follow and 2 on unfollow; the event id and current access token go
                // along.
                manageGeofence.putExtra("extra_action",1);
            }else{
                manageGeofence.putExtra("extra_action",2);
            }
            context.startService(manageGeofence);
            UserDetails details = AppHelper.getProfile(context);
            // With no stored profile, false is returned after the flag is already saved and the
            // service started, so those effects stay.
            if(details == null){
                return false;
            }else {
                UserList userOwner = details.userList;

                if (following == true) {
                    EventListByUser eventListByUserobject = new EventListByUser(details.nick, eventList);
                    // Upsert by event row id and user nick. An existing link takes the new values
                    // through copyFrom and is saved in place, so a second follow does not add a
                    // duplicate row.
                    EventListByUser temp = new Select().from(EventListByUser.class).where("event_list_by_user_event_list_id = ? AND event_list_by_user_user_nick = ?", eventList.getId(), details.nick).executeSingle();
                    if (temp != null) {
                        temp.copyFrom(eventListByUserobject);
                        eventListByUserobject = temp;
                    }
                    eventListByUserobject.save();
                    UserListByEvent userListByEventObject = new UserListByEvent(eventList.listId, userOwner, Calendar.getInstance());
                    // This link is keyed by the event's listId and the owner list's id, not by the
                    // row id used for EventListByUser; its date is the current time.
                    UserListByEvent usertemp = new Select().from(UserListByEvent.class).where("user_list_by_event_event_id = ? AND user_list_by_event_user_list_id = ?", eventList.listId, userOwner.getId()).executeSingle();
                    if (usertemp != null) {
                        usertemp.copyFrom(userListByEventObject);
                        userListByEventObject = usertemp;
                    }
                    userListByEventObject.save();
                } else {
                    // Unfollow deletes both link rows with the same keys the follow path used.
                    new Delete().from(EventListByUser.class).where("event_list_by_user_event_list_id = ? AND event_list_by_user_user_nick = ?", eventList.getId(), details.nick).execute();
                    new Delete().from(UserListByEvent.class).where("user_list_by_event_event_id = ? AND user_list_by_event_user_list_id = ?", eventList.listId, userOwner.getId()).execute();
                }
            }
            return true;
        }

    }

    @Override
    public final boolean shouldCancelRequest(ApiRequest apirequest, Object obj) {
        return false;
    }
}

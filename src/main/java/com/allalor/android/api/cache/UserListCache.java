/*
 * Applies a follow or unfollow to the local database after the request. loadDataFromCache must run
 * first: it looks up the UserList row for the target nick and keeps it in a field, and
 * saveFollowRelation then updates that row with the requested follow flag. Unfollowing runs four
 * delete queries on relation rows between the target and the signed-in profile. Following updates
 * or inserts a follower row and a friend row and saves a new following row. Save returns false
 * when the target row or the stored profile is missing.
 */
package com.allalor.android.api.cache;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.AppHelper;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.user.model.UserList;
import com.allalor.android.user.model.UserListByFollower;
import com.allalor.android.user.model.UserListByFollowing;
import com.allalor.android.user.model.UserListByFriend;

import java.io.IOException;
import java.util.Calendar;

public final class UserListCache
        extends ApiCache
{

    /**
     * Requested state, true to follow and false to unfollow; it is written to the target row's
     * imFollowing flag on save.
     */
    private boolean following;
    private String userNick;
    /**
     * Set by loadDataFromCache; it is null before that or when no row has the nick, and then the
     * save returns false.
     */
    private UserList userList;


    public UserListCache(String userNick, boolean following)
    {
        this.following = following;
        this.userNick = userNick;
    }

    @Override
    public Object loadDataFromCache(ApiRequest request, ApiResponse response, Context context)
            throws ApiBitmapRequestException, ApiBitmapResponseException, IOException
    {
        super.loadDataFromCache(request, response, context);
        userList = new Select().from(UserList.class).where("user_list_nick = ?", userNick).executeSingle();
        // The result is true whether or not a row was found; the outcome of the lookup is kept
        // only in the userList field.
        return true;
    }

    @Override
    public final boolean saveDataToCache(ApiRequest request, ApiResponse response, Object data, Context context) throws ApiBitmapResponseException, IOException
    {
        // A non-Boolean object throws ClassCastException here; the flag saved locally comes from
        // the constructor, not from this data.
        return saveFollowRelation(request, response, (Boolean)data, context);
    }

    @Override
    public final boolean shouldCancelRequest(ApiRequest request, Object data)
    {
        return false;
    }

    public final boolean saveFollowRelation(ApiRequest request, ApiResponse response, Boolean data, Context context)
            throws ApiBitmapResponseException, IOException
    {
        UserDetails profile;
        // The base save runs first, so it happens even when the method later returns false.
        super.saveDataToCache(request, response, data, context);
        if (userList != null)
        {
            userList.imFollowing = following;
            // The imFollowing flag is saved before the profile check, so it changes even when no
            // profile is stored and the relation rows are left as they were.
            userList.save();
            profile = AppHelper.getProfile(context);
            if (profile == null) {
                return false;
            }
        }
        else
        {
            return false;
        }
        if (!following)
        {
            // Each delete matches a list id with a nick: friend and following rows use the
            // target's list with the profile nick, and friend and follower rows use the profile's
            // list with the target nick.
            new Delete().from(UserListByFriend.class).where("user_list_by_user_friends_user_list_id = ? AND user_list_by_user_friends_user_nick = ?", new Object[] { userList.getId(), profile.nick }).execute();
            new Delete().from(UserListByFriend.class).where("user_list_by_user_friends_user_list_id = ? AND user_list_by_user_friends_user_nick = ?", new Object[] { profile.userList.getId(), userList.nick }).execute();
            new Delete().from(UserListByFollower.class).where("user_list_by_user_follower_user_list_id = ? AND user_list_by_user_follower_user_nick = ?", new Object[] { profile.userList.getId(), userList.nick }).execute();
            new Delete().from(UserListByFollowing.class).where("user_list_by_user_following_user_list_id = ? AND user_list_by_user_following_user_nick = ?", new Object[] { userList.getId(), profile.nick }).execute();
            return true;
        }
        // A fresh follower row is built first so that its creation time can be copied onto a
        // stored row for the same list id and nick, instead of inserting a second row.
        UserListByFollower follower = new UserListByFollower(userList.nick, profile.userList, Calendar.getInstance());
        UserListByFollower storedFollower = new Select().from(UserListByFollower.class).where("user_list_by_user_follower_user_list_id = ? AND user_list_by_user_follower_user_nick = ?", new Object[] { profile.userList.getId(), userList.nick }).executeSingle();
        if (storedFollower != null)
        {
            UserList ownList = profile.userList;
            Calendar createdAt = follower.getCreatedAt();
            storedFollower.userList = ownList;
            // When the new row has no creation time, the stored row keeps its own.
            if (createdAt != null)
                storedFollower.createdAt = createdAt.getTimeInMillis();
            // updatedAt is stamped with the current wall-clock time in milliseconds whenever an
            // existing follower row is reused.
            storedFollower.updatedAt = System.currentTimeMillis();
            follower = storedFollower;
        }
        follower.save();
        // The following row is built fresh and saved with no lookup for an existing row.
        new UserListByFollowing(profile.nick, userList, Calendar.getInstance()).save();
        UserListByFriend friend = new UserListByFriend(userList.nick, profile.userList, Calendar.getInstance());
        UserListByFriend storedFriend = new Select().from(UserListByFriend.class).where("user_list_by_user_friends_user_list_id = ? AND user_list_by_user_friends_user_nick = ?", new Object[] { profile.userList.getId(), userList.nick }).executeSingle();
        if (storedFriend != null) {
            // A stored friend row keeps its identity and takes the profile's list and the follower
            // row's creation time through updateUserList; otherwise the freshly built friend row
            // is saved.
            storedFriend.updateUserList(profile.userList, follower.getCreatedAt());
        }  else  {
            storedFriend = friend;
        }
        storedFriend.save();
        return true;
    }
}

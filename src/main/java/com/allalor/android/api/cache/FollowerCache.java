/*
 * After the base cache saves a follower list, deletes the stored follower rows for the given nick
 * whose updated time is before the cutoff, so rows not refreshed since then drop out. The nick and
 * cutoff are fixed at construction. Save always reports true and requests are never cancelled.
 */
package com.allalor.android.api.cache;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.user.model.UserList;
import com.allalor.android.user.model.UserListByFollower;

import java.io.IOException;

public final class FollowerCache
        extends ApiCache
{

    private long cutoffTime;
    private String userNick;

    public FollowerCache(String userNick, long cutoffTime)
    {
        this.cutoffTime = cutoffTime;
        this.userNick = userNick;
    }

    private boolean saveFollowerList(ApiRequest request, ApiResponse response, UserList data, Context context)
            throws ApiBitmapResponseException, IOException
    {
        super.saveDataToCache(request, response, data, context);
        // The test is strictly less-than: with a cutoff of 1000, a row for this nick updated at
        // 999 is deleted and one updated at 1000 is kept.
        new Delete().from(UserListByFollower.class).where("user_list_by_user_follower_updated_at < ? AND user_list_by_user_follower_user_nick = ?", new Object[] { Long.valueOf(cutoffTime), userNick }).execute();
        return true;
    }

    @Override
    public final boolean saveDataToCache(ApiRequest request, ApiResponse response, Object data, Context context)
            throws ApiBitmapResponseException, IOException
    {
        // The cast throws ClassCastException for a non-UserList object; the list itself is only
        // passed on to the base save.
        return saveFollowerList(request, response, (UserList)data, context);
    }

    @Override
    public final boolean shouldCancelRequest(ApiRequest request, Object data)
    {
        return false;
    }

}

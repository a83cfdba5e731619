/*
 * Records a user's follow or unfollow of a band in the local ActiveAndroid database.
 * loadDataFromCache finds the band's BandList row by the nick given to the constructor and keeps
 * it in a field. saveDataToCache then writes the constructor's follow flag onto that row. If a
 * profile is stored, it also upserts or deletes the two join rows that link the current user and
 * the band. Load must run before save on the same instance, or save finds no band and returns
 * false.
 */
package com.allalor.android.api.follow.cache;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapRequestException;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.AppHelper;
import com.allalor.android.band.model.BandList;
import com.allalor.android.band.model.BandListByUser;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.user.model.UserList;
import com.allalor.android.user.model.UserListByBand;

import java.io.IOException;
import java.util.Calendar;

public final class BandFollowCache extends ApiCache
{
    private String nick;
    private boolean follow;
    private BandList bandList;

    @Override
    public Object loadDataFromCache(ApiRequest request, ApiResponse response, Context context) throws ApiBitmapRequestException, ApiBitmapResponseException, IOException
    {
        super.loadDataFromCache(request, response, context);

        // executeSingle gives null when no row has this nick, which later makes saveFollowState
        // return false.
        this.bandList = new Select().from(BandList.class).where("band_list_band_nick = ?", this.nick).executeSingle();

        // Returns true even when no row was found; the lookup result lives only in bandList.
        return true;
    }

    @Override
    public boolean saveDataToCache(ApiRequest request, ApiResponse response, Object data, Context context) throws ApiBitmapResponseException, IOException
    {
        // The follow direction comes from the flag passed to the constructor; data's Boolean value
        // is only handed on to the superclass.
        return saveFollowState(request, response, (Boolean)data, context);
    }

    @Override
    public boolean shouldCancelRequest(ApiRequest request, Object data)
    {
        return false;
    }

    public BandFollowCache(String nick, boolean follow) {

        this.follow = follow;
        this.nick = nick;
    }

    public final boolean saveFollowState(ApiRequest request, ApiResponse response, Boolean data, Context context) throws ApiBitmapResponseException, IOException {
        super.saveDataToCache(request, response, data, context);

        BandList bandList = this.bandList;

        // With no band row loaded, nothing is written beyond what the superclass save does.
        if(bandList == null) return false;

        bandList.setFollowing(follow);
        bandList.save();

        UserDetails currentUser = AppHelper.getProfile(context);

        // With no stored profile, the band's following flag is still saved but the method returns
        // false.
        if(currentUser != null) {
            UserList userList = currentUser.userList;

            if (follow) {
                BandListByUser item = new BandListByUser(currentUser.nick, bandList);

                // Upsert: an existing row for this band and user is updated from the fresh item,
                // otherwise the new item is saved, so repeating a follow keeps one row per pair.
                BandListByUser bandListByUser = new Select()
                        .from(BandListByUser.class)
                        .where("band_list_by_user_band_list_id = ? AND band_list_by_user_user_nick = ?", bandList.getId(), userList.nick )
                        .executeSingle();

                if(bandListByUser != null) {
                    bandListByUser.update(item);
                } else {
                    bandListByUser = item;
                }

                bandListByUser.save();

                // The link is stamped with the current time, so a repeated follow replaces the
                // earlier timestamp.
                UserListByBand userListByBand = new UserListByBand(bandList.nick, currentUser.userList, Calendar.getInstance());

                UserListByBand followedBandListByUser = new Select()
                        .from(UserListByBand.class)
                        .where("user_list_by_band_band_nick = ? AND user_list_by_band_user_list_id = ?", bandList.nick, userList.getId() )
                        .executeSingle();

                if(followedBandListByUser != null) {
                    followedBandListByUser.copyFrom(userListByBand);
                } else {
                    followedBandListByUser = userListByBand;
                }

                followedBandListByUser.save();
            } else {
                // Unfollow removes every join row for this band and user in both tables; deleting
                // rows that are already gone is harmless.
                new Delete()
                        .from(BandListByUser.class)
                        .where("band_list_by_user_band_list_id = ? AND band_list_by_user_user_nick = ?", bandList.getId(), currentUser.nick )
                        .execute();

                new Delete()
                        .from(UserListByBand.class)
                        .where("user_list_by_band_band_nick = ? AND user_list_by_band_user_list_id = ?", bandList.nick, userList.getId() )
                        .execute();
            }
            return true;
        }
        return false;
    }

}

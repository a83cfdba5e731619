/*
 * Builds user API calls and runs them through executeRequest from BandQueries. Logout posts a JSON
 * body with the device id, expects an empty response and uses no cache. setFollowing posts to a
 * follow or unfollow URL for a nick and attaches a UserListCache that records the new state
 * locally. Both calls pass 1 as the last argument to executeRequest.
 */
package com.allalor.android.api2;

import android.content.Context;

import com.dradania.android.restful.request.ApiBodyParamsRequest;
import com.dradania.android.restful.request.ApiStringBodyRequest;
import com.dradania.android.restful.response.ApiEmptyResponse;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.api.BandQueries;
import com.allalor.android.api.cache.UserListCache;
import com.allalor.android.api.callback2.ReadyCallback;
import com.allalor.android.api.callback2.ResponseRequestCallback;

import java.net.MalformedURLException;
import java.util.Locale;

public final class UserApiService extends BandQueries {

    public UserApiService(Context context)
    {
        super(context);
    }

	public final ServiceQuery logout(String deviceId, ReadyCallback callBack) throws MalformedURLException {
		return executeRequest(new ApiStringBodyRequest("https://api.app.example/users/logout", "POST", "application/json",
				new LogoutBody(this, deviceId, (byte) 0), callBack), new ApiEmptyResponse(callBack), null, 1);
	}

	public final ServiceQuery setFollowing(String userNick, boolean isFollowing, ResponseRequestCallback callBack) throws MalformedURLException {
		// The callback carries the requested follow state.
		callBack.following = isFollowing;
		// For nick abc with isFollowing true the formatted URL ends in /user/abc/follow; with
		// false it ends in /user/abc/unfollow.
		String urlTemplate = isFollowing ? "https://api.app.example/user/%s/follow" : "https://api.app.example/user/%s/unfollow";
		ApiBodyParamsRequest request = new ApiBodyParamsRequest(String.format(Locale.getDefault(), urlTemplate, userNick), "POST", callBack);
		ApiEmptyResponse response = new ApiEmptyResponse(callBack);
		// The cache gets the same nick and flag, so its local update matches the endpoint chosen
		// above.
		UserListCache cache = new UserListCache(userNick, isFollowing);
		// The callback is given the response and the cache, so it can reach the same objects
		// executeRequest uses for this request.
		callBack.response = response;
		callBack.listener = cache;
		return executeRequest(request, response, cache, 1);
	}
}

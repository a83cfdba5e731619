/*
 * Lists the followers of one user. It takes argument handling and stored-row reloads from
 * UserRelatedListFragment and replaces only the remote page request, the loader type and the
 * footer text. Pages come from the user's followers endpoint and are parsed by UserFollowerParser.
 * A FollowerCache built from the nick and the service's createdAt goes with each request.
 */
package com.allalor.android.fragment.userlist;

import android.os.Bundle;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.api.cache.FollowerCache;
import com.allalor.android.user.model.UserList;
import com.allalor.android.api.storage.UserFollowerParser;
import com.allalor.android.fragment.userlist.messages.FollowersMessages;

import java.net.MalformedURLException;
import java.util.Locale;

public final class FollowersFragment extends UserRelatedListFragment {

    /**
     * Stores the user under the key that UserRelatedListFragment reads in onCreate.
     */
    public static FollowersFragment newInstance(UserList user) {
        FollowersFragment fragment = new FollowersFragment();

        Bundle args = new Bundle();
        args.putSerializable("pb_user_list", user);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected final void loadPage(int page) {
        // Does nothing while another page request holds pageQueryId; UserListRequestCallback
        // clears it when that request finishes.
        if (pageQueryId == null) {
            try {
                // Stored before sending so the finished request rereads stored rows for this page.
                requestCallback.page = page;
                String userNick = getUserNick();
                ServiceQuery query = apiService.executeRequest(
                        new ApiURLParamsRequest(String.format(Locale.getDefault(),
                                "https://api.service.example/user/%s/followers/page/%s", userNick, String.valueOf(page)),
                                "GET", requestCallback),
                        apiService.newArrayResponse(requestCallback, new UserFollowerParser(userNick), "users"),
                        new FollowerCache(userNick, apiService.createdAt),
                        1);
                pageQueryId = restfulManager.addQuery(query);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final int getLoaderType() {
        // The base class's loadCursor and restartLoader pass this to UserRelationQueryTask; the
        // friends base returns 3 and following returns 2.
        return 1;
    }

    @Override
    public final String getFooterTitle(int status, int count, boolean hasMore) {
        // The footer text also depends on the cached profile data and this user's nick.
        return FollowersMessages.statusMessage(getActivity(), getCachedProfileData(getActivity()),
                getUserNick(), status, count, hasMore);
    }
}

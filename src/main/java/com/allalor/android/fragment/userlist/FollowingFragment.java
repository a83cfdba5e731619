/*
 * Lists the users one user follows. It takes argument handling and stored-row reloads from
 * UserRelatedListFragment and replaces the page request, the loader type and the footer text.
 * Pages come from the user's following endpoint and are parsed by UserFollowingParser. A
 * FollowingCache built from the nick and the service's createdAt goes with each request.
 */
package com.allalor.android.fragment.userlist;

import android.os.Bundle;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.api.cache.FollowingCache;
import com.allalor.android.user.model.UserList;
import com.allalor.android.api.storage.UserFollowingParser;
import com.allalor.android.fragment.userlist.messages.FollowingMessages;

import java.net.MalformedURLException;
import java.util.Locale;

public final class FollowingFragment extends UserRelatedListFragment {

    /**
     * Uses the same "pb_user_list" key the base class reads in onCreate and getUserList.
     */
    public static FollowingFragment newInstance(UserList user) {
        FollowingFragment fragment = new FollowingFragment();

        Bundle args = new Bundle();
        args.putSerializable("pb_user_list", user);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected final void loadPage(int page) {
        // Following requests share the pageQueryId guard. While it is set, new page calls are
        // dropped until UserListRequestCallback clears it.
        if (pageQueryId == null) {
            try {
                // Kept on the shared callback so that, once the request finishes, restartLoader
                // rereads stored rows for this page.
                requestCallback.page = page;
                String userNick = getUserNick();
                ServiceQuery query = apiService.executeRequest(
                        new ApiURLParamsRequest(String.format(Locale.getDefault(),
                                "https://api.service.example/user/%s/following/page/%s", userNick, String.valueOf(page)),
                                "GET", requestCallback),
                        apiService.newArrayResponse(requestCallback, new UserFollowingParser(userNick), "users"),
                        new FollowingCache(userNick, apiService.createdAt),
                        1);
                pageQueryId = restfulManager.addQuery(query);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final int getLoaderType() {
        // Selects the following relation when the base loaders build UserRelationQueryTask;
        // followers use 1 and friends use 3.
        return 2;
    }

    @Override
    public final String getFooterTitle(int status, int count, boolean hasMore) {
        // Passes the cached profile data and this user's nick so the text can depend on whose list
        // is shown.
        return FollowingMessages.statusMessage(getActivity(), getCachedProfileData(getActivity()),
                getUserNick(), status, count, hasMore);
    }
}

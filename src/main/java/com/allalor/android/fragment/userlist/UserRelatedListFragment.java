package com.allalor.android.fragment.userlist;

import android.os.Bundle;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.api.cache.FriendsCache;
import com.allalor.android.user.model.UserList;
import com.allalor.android.api.storage.UserFriendParser;
import com.allalor.android.fragment.userlist.messages.FriendsMessages;

import java.net.MalformedURLException;
import java.util.Locale;

/**
 * Lists users related to one user; this base version fetches friends. Subclasses override
 * loadPage, getLoaderType and getFooterTitle.
 */
public class UserRelatedListFragment extends UserListFragment {

    protected UserList userList;

    /**
     * The friends list of the given user, under the "pb_user_list" key read in onCreate.
     */
    public static UserRelatedListFragment newInstance(UserList user) {
        UserRelatedListFragment friends = new UserRelatedListFragment();

        Bundle args = new Bundle();
        args.putSerializable("pb_user_list", user);
        friends.setArguments(args);

        return friends;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            userList = (UserList) getArguments().getSerializable("pb_user_list");
        }
    }

    /**
     * Falls back to the arguments when the field is still unset, for example before onCreate has
     * run.
     */
    private UserList getUserList() {
        if (userList != null) return userList;
        if (getArguments() != null) {
            userList = (UserList) getArguments().getSerializable("pb_user_list");
        }
        return userList;
    }

    public final String getUserNick() {
        return (getUserList() != null)?
                getUserList().nick : null;
    }

    /**
     * Setting a new user immediately reloads local rows at the current page; a tab that is not
     * added reloads when it is shown again.
     */
    public final void setUserList(UserList userList) {
        this.userList = userList;
        if (isAdded()) {
            restartLoader(page, null);
        }
    }

    @Override
    protected void loadPage(int page) {
        if (pageQueryId == null) {
            try {
                // The page is stored before sending so the finish callback reloads local rows up
                // to this page.
                requestCallback.page = page;
                String userNick = getUserNick();

                // For example, nick "ana" and page 2 give .../user/ana/friends/page/2.
                ServiceQuery query = apiService.executeRequest(
                        new ApiURLParamsRequest(String.format(Locale.getDefault(),
                                "https://api.service.example/user/%s/friends/page/%s", userNick, String.valueOf(page)),
                                "GET", requestCallback),
                        apiService.newArrayResponse(requestCallback, new UserFriendParser(userNick), "users"),
                        new FriendsCache(userNick, apiService.createdAt),
                        1);
                // Shares the pageQueryId guard, so only one page request runs at a time.
                pageQueryId = restfulManager.addQuery(query);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    protected int getLoaderType() {
        return 3;
    }

    /**
     * loadCursor and restartLoader read the nick through getUserNick, so they also run before
     * onCreate (setUserVisibleHint comes first for a tab that is created as the current one).
     */
    @Override
    protected final void loadCursor() {
        new UserRelationQueryTask(getActivity(), new UserRelatedLoadCallback(this), getUserNick(), getLoaderType(), 1)
                .execute();
    }

    @Override
    protected final void restartLoader(int page, String userNick) {
        new UserRelationQueryTask(getActivity(), new UserRelatedRetryCallback(this), getUserNick(), getLoaderType(), page).execute();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the fragment becomes visible, local rows reload at the current page.
        if (isVisibleToUser) {
            restartLoader(page, null);
        }
    }

    @Override
    public String getFooterTitle(int status, int count, boolean hasMore) {
        return FriendsMessages.statusMessage(getActivity(), getCachedProfileData(getActivity()),
                getUserNick(), status, count, hasMore);
    }
}

/*
 * A paged list of users that reads stored rows into a UserListAdapter and requests remote pages
 * through UserApiService and restfulManager, one at a time. onAttach builds the downloader, the
 * service and both callbacks and rebinds running queries to them; onDetach unbinds them.
 * onCreateView builds the list and runs loadCursor. A finished page request clears pageQueryId,
 * reports the record count and rereads stored rows for that page. Follow changes use a second
 * one-at-a-time slot, userQueryId. Subclasses replace the endpoint, the local loader and the
 * footer text.
 */
package com.allalor.android.fragment.userlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.dradania.android.restful.service.query.images.BitmapDownloader;
import com.allalor.android.R;
import com.allalor.android.activities.UserDetailsActivity;
import com.allalor.android.components.ui.PagedListFragment;
import com.allalor.android.api2.UserApiService;
import com.allalor.android.api.storage.UserListParser;
import com.allalor.android.fragment.util.FragmentPageUtils;
import com.allalor.android.fragment.userlist.messages.UserListMessages;

import java.net.MalformedURLException;

public class UserListFragment extends PagedListFragment implements UserItemListener {

    /**
     * Id of the running page request, or null when none; while it is set, loadPage sends nothing.
     */
    protected String pageQueryId;
    /**
     * Id of the running follow request, or null when none; while it is set, onFollowingChanged
     * sends nothing.
     */
    protected String userQueryId;

    protected UserListRequestCallback requestCallback;
    protected UserListQueryCallback queryCallback;

    protected ListView listView;
    protected UserListAdapter adapter;

    protected BitmapDownloader bitmapDownloader;

    protected UserApiService apiService;

    // Lets UserListRequestCallback reach the inherited protected startLoading(boolean).
    static void showLoading(UserListFragment fragment) {
        fragment.startLoading(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        final Bitmap defaultImage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.iv_user_avatar_default);

        // The downloader is kept across reattachment; only its context and default image are
        // refreshed by updateContext.
        if (bitmapDownloader == null) {
            bitmapDownloader = new BitmapDownloader(activity, restfulManager, "", null, defaultImage, 100, 100, -1);
        }
        bitmapDownloader.updateContext(activity, "", defaultImage);

        // The service and both callbacks are rebuilt on each attach so that they hold the current
        // activity.
        apiService = new UserApiService(activity);

        requestCallback = new UserListRequestCallback(this, activity);
        queryCallback = new UserListQueryCallback(this, activity);

        // Moves any request still running from an earlier attachment onto the new callbacks and
        // keeps the id the manager returns.
        pageQueryId = restfulManager.updateQueryCallbacks(pageQueryId, requestCallback, requestCallback, null);
        userQueryId = restfulManager.updateQueryCallbacks(userQueryId, queryCallback, queryCallback, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Removes the callbacks from running requests and keeps the id the manager returns for the
        // next attach.
        pageQueryId = restfulManager.removeQueryCallbacks(pageQueryId);
        userQueryId = restfulManager.removeQueryCallbacks(userQueryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_user_list, container, false);

        listView = (ListView) fragmentView.findViewById(R.id.lvUserListFragment);
        adapter = new UserListAdapter(this, getActivity());

        setupList(listView, adapter);

        listView.setAdapter(adapter);

        // Stored rows load as soon as the view exists, and the load callback then requests page 1
        // from the server.
        loadCursor();

        return fragmentView;
    }

    protected void loadPage(int page) {
        if (pageQueryId == null) {
            try {
                // Kept on the callback so the finished request rereads stored rows for this page.
                requestCallback.page = page;

                ServiceQuery query = apiService.executeRequest(
                        new ApiURLParamsRequest(String.format("https://api.service.example/users/page/%s", String.valueOf(page)),
                                "GET", requestCallback),
                        apiService.newArrayResponse(requestCallback, new UserListParser(), "users"),
                        null,
                        1
                );
                pageQueryId = restfulManager.addQuery(query);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    protected void loadCursor() {
        // Uses a null nick and page 1; UserListLoadCallback then clears the list and starts remote
        // paging.
        new UserSearchQueryTask(getActivity(), new UserListLoadCallback(this), null, 1).execute();
    }

    protected void restartLoader(int page, String userNick) {
        // The retry callback only swaps the cursor and stops loading, so a reread never triggers
        // another page request.
        new UserSearchQueryTask(getActivity(), new UserListRetryCallback(this), userNick, page).execute();
    }

    @Override
    public final void onItemClicked(String userNick) {
        // Request code 2311 is matched in onActivityResult to reread rows when the details screen
        // returns.
        startActivityForResult(UserDetailsActivity.createIntent(getActivity(), userNick), 2311);
    }

    @Override
    public final void onFollowingChanged(String userNick, boolean isFollowing) {
        // Only one follow change runs at a time; toggles made while userQueryId is set send no
        // request.
        if (userQueryId == null) {
            try {
                ServiceQuery query = apiService.setFollowing(userNick, isFollowing, queryCallback);
                userQueryId = restfulManager.addQuery(query);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    protected void onRequestRetry(ApiRequest request, boolean isReload, boolean noResult) {
        // Ignores the request and both flags and rereads stored rows up to the inherited current
        // page.
        restartLoader(page, null);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Rereads rows on any result code, so changes made on the details screen show up in the
        // list.
        if (requestCode == 2311) {
            restartLoader(page, null);
        }
    }

    protected int getDefaultPageSize() {
        // Matches the 20-row step in BandUserListLoader's LIMIT.
        return 20;
    }

    @Override
    public final int getPageSize() {
        // This method is final, so subclasses change the size by overriding getDefaultPageSize
        // instead.
        return getDefaultPageSize();
    }

    @Override
    public final void onPageRequested(int page) {
        loadPage(page);
    }

    @Override
    public String getFooterTitle(int status, int count, boolean hasMore) {
        return UserListMessages.statusMessage(getActivity(), status, count, hasMore);
    }

    @Override
    public String getFooterMessage() {
        // No footer message for any status.
        return null;
    }

    @Override
    public int getFooterIcon(int status, int count, boolean hasMore) {
        return FragmentPageUtils.footerIcon(status, count, hasMore);
    }

    @Override
    public final boolean isFooterSpinning(int status) {
        return FragmentPageUtils.isSpinning(status);
    }

    @Override
    public int getFooterColor(int status, int count, boolean hasMore) {
        // Returns -1 in every case except status 3 with a count above 0 and no more to come,
        // which gives 0.
        int color = -1;
        switch (status) {
            case 3:
                if (count > 0 && !hasMore) {
                    color = 0;
                }
                break;
        }
        return color;
    }
}

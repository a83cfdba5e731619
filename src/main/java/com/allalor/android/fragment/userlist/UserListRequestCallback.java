package com.allalor.android.fragment.userlist;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.callback2.SimpleContextCallback;

/**
 * Tracks a remote page request for a UserListFragment. Before sending, it shows the loading state.
 * When the request finishes, it frees pageQueryId, reports the record count and rereads stored
 * rows for the requested page. Errors only end the loading state.
 */
public final class UserListRequestCallback extends SimpleContextCallback {

    final UserListFragment listFragment;
    /**
     * Set by loadPage before each request and read back when that request finishes.
     */
    int page = 1;


    public UserListRequestCallback(UserListFragment fragment, Context context) {
        super(context);
        this.listFragment = fragment;
    }

    @Override
    public final void onRequestFinishedCallback(ApiRequest request, boolean hasError, int records) {
        // Freed first, so loadPage accepts the next page once this one is done.
        listFragment.pageQueryId = null;

        listFragment.onLoadFinished(records);
        // Calls the fragment's own override, so a band list rereads through BandUserListLoader and
        // a plain list through UserSearchQueryTask.
        listFragment.restartLoader(page, null);
    }

    @Override
    public final void onSpecificError(ErrorHandler error) {
        listFragment.finishLoading();
    }

    @Override
    public final void onGenericError(Exception e) {
        listFragment.finishLoading();
    }

    @Override
    public final void onPreRequestCallback(ApiRequest request) {
        super.onPreRequestCallback(request);
        // Uses the static helper to reach the inherited protected startLoading(false).
        UserListFragment.showLoading(listFragment);
    }
}

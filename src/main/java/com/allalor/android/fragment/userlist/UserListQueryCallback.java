package com.allalor.android.fragment.userlist;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.R;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.callback2.ResponseRequestCallback;
import com.allalor.android.fragment.dialogs.DialogHelper;

/**
 * Receives the result of a follow request started by onFollowingChanged. It frees the userQueryId
 * slot and rereads stored rows when the response was stored. Failures show a generic error dialog,
 * except for HTTP 401.
 */
public final class UserListQueryCallback extends ResponseRequestCallback {

    final UserListFragment listFragment;

    public UserListQueryCallback(UserListFragment fragment, Context context) {
        super(context);
        this.listFragment = fragment;
    }

    @Override
    public final void handleResponse(ApiRequest request, boolean isCache, boolean isStored) {
        // Cleared on every response so the next toggle can send its request.
        listFragment.userQueryId = null;
        if (isStored) {
            // isCache and isStored arrive in onRequestRetry as isReload and noResult, which the
            // base version ignores.
            listFragment.onRequestRetry(request, isCache, isStored);
        }
    }

    @Override
    public final void onSpecificError(ErrorHandler error) {
        // A 401 gets no dialog from this callback.
        if (error.httpCode != 401) {
            DialogHelper.showDialog(listFragment.getActivity(), listFragment.getString(R.string.error_generic), 0);
        }
    }

    @Override
    public final void onGenericError(Exception e) {
        DialogHelper.showDialog(listFragment.getActivity(), listFragment.getString(R.string.error_generic), 0);
    }
}

/*
 * Connects the results of follow requests to a BaseBandListFragment. It reads and clears the
 * fragment's followQueryId and calls onRequestResult to re-query the list. Server errors other
 * than 401, and every exception, show the same generic message dialog.
 */
package com.allalor.android.fragment.band;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.R;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.handler.BandFollowHandler;
import com.allalor.android.fragment.dialogs.DialogHelper;

/**
 * Handles follow requests. It always clears the pending id, and reloads the list only when the
 * request ended in error.
 */
public final class BandFollowCallback extends BandFollowHandler {

    /**
     * Same package as the fragment, so the callback can write its followQueryId field directly.
     */
    final BaseBandListFragment fragment;

    public BandFollowCallback(BaseBandListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onFollowFinished(ApiRequest response, boolean finished, boolean error) {
        // Cleared before anything else so a new follow request can be sent even after a failure.
        fragment.followQueryId = null;
        if (error) {
            // The handler reports an error only when the request failed and no 403 saved the
            // state, so only that case re-reads the list.
            fragment.onRequestResult(response, finished, error);
        }
    }

    @Override
    public final void onSpecificError(ErrorHandler responseError) {
        // 401 errors are not reported to the user here
        if (responseError.httpCode != 401) {
            DialogHelper.showMessage(fragment.getActivity(), fragment.getString(R.string.error_generic),
                    0);
        }
    }

    @Override
    public final void onGenericError(Exception e) {
        // Any exception, network or parsing, shows the same generic message.
        DialogHelper.showMessage(fragment.getActivity(), fragment.getString(R.string.error_generic),
                0);
    }
}

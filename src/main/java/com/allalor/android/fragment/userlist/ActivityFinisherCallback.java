/*
 * Ends the screen once a boolean request returns: it tells the owning CheckedInUsersFragment its
 * request completed, then finishes the fragment's activity. Both error callbacks are empty, so a
 * failed request leaves the fragment and activity untouched.
 */
package com.allalor.android.fragment.userlist;

import android.app.Activity;
import android.content.Context;

import com.allalor.android.error.ErrorHandler;
import com.allalor.android.request.BooleanCallbackRequest;

final class ActivityFinisherCallback extends BooleanCallbackRequest {

    final CheckedInUsersFragment fragment;

    public ActivityFinisherCallback(CheckedInUsersFragment fragment, Context context) {
        super(context);

        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean result) {
        this.fragment.onRequestCompleted();
        // The result is RESULT_CANCELED whatever the boolean says, and it is set before finish so
        // the caller receives it.
        this.fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        this.fragment.getActivity().finish();
    }

    @Override
    public final void onSpecificError(ErrorHandler error) {
    }

    @Override
    public final void onGenericError(Exception exception) {
    }
}

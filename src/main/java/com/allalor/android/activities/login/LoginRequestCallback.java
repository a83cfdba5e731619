/*
 * Callback for the profile query that LoginActivity starts after login; it writes straight into
 * the activity's fields. Before the request it shows the loading view. When the request ends it
 * clears queryId and hides the view, and if there was no error it finishes with RESULT_OK. An HTTP
 * 412 opens the nick dialog instead. Other specific errors and generic errors show an error
 * message, clear the stored access token and finish cancelled.
 */
package com.allalor.android.activities.login;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.AppHelper;
import com.allalor.android.R;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.callback2.SimpleContextCallback;
import com.allalor.android.fragment.dialogs.NickDialogFragment;
import com.allalor.android.fragment.dialogs.DialogHelper;

final class LoginRequestCallback extends SimpleContextCallback
{
    final LoginActivity activity;

    public LoginRequestCallback(LoginActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onRequestFinishedCallback(ApiRequest request, boolean error, int code)
    {
        // Clearing the id lets loadUserInfo start a new query, which the retry after a nick is set
        // relies on.
        this.activity.queryId = null;
        this.activity.loadingView.setVisibility(View.GONE);

        if(!error)
        {
            this.activity.finished = true;
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        }
    }

    @Override
    public final void onPreRequestCallback(ApiRequest request)
    {
        super.onPreRequestCallback(request);
        this.activity.finished = false;
        this.activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onSpecificError(ErrorHandler error)
    {
        // 412 shows the nick dialog instead of failing the login
        if(error.httpCode == 412)
        {
            this.activity.setResult(Activity.RESULT_CANCELED);
            // Cleared so that dismissing this dialog without setting a nick makes LoginActivity
            // log out.
            this.activity.retryPending = false;
            // Any existing "dialog" fragment is removed in the same transaction, so the nick
            // dialog replaces it rather than stacking on top.
            FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
            Fragment prev = this.activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            NickDialogFragment.newInstance(this.activity).show(ft, "dialog");
        }
        else
        {
            DialogHelper.showError(this.activity,
                    this.activity.getString(R.string.error_unknown_login_activity),
                    0);

            // Clears the stored access token before finishing, as onGenericError also does.
            AppHelper.clearAccessToken(this.activity);

            this.activity.setResult(Activity.RESULT_CANCELED);
            this.activity.finish();
        }
    }

    @Override
    public final void onGenericError(Exception exception)
    {
        DialogHelper.showError(
                this.activity,
                this.activity.getString(R.string.error_unknown_login_activity),
                0);

        AppHelper.clearAccessToken(this.activity);

        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}

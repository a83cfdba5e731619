/*
 * Login screen that reports its outcome through the activity result, which starts as cancelled.
 * Login fragments call back through LoginCallbacks: a success saves the token, sets RESULT_OK and
 * starts a profile query, which LoginRequestCallback follows and which ends the screen on success.
 * queryId carries that one query across pauses: onPause detaches its callbacks and onResume
 * reattaches them. A 412 from the query opens a nick dialog; setting a nick retries the profile
 * load, and dismissing the dialog without one logs out and finishes.
 */
package com.allalor.android.activities.login;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import com.dradania.android.restful.request.ApiURLParamsRequest;
import com.dradania.android.restful.service.RestfulManager;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.AppHelper;
import com.allalor.android.AllalorApp;
import com.allalor.android.R;
import com.allalor.android.api2.UserApiService;
import com.allalor.android.api.cache.AccountProfileCache;
import com.allalor.android.api.storage.UserDetailsParser;
import com.allalor.android.components.ui.TitleFormatter;
import com.allalor.android.fragment.dialogs.InfoMessageDialogFragment;
import com.allalor.android.fragment.dialogs.NickDialogListener;
import com.allalor.android.fragment.login.LoginCallbacks;

import java.net.MalformedURLException;

public class LoginActivity extends ActionBarActivity implements NickDialogListener, LoginCallbacks
{
    private RestfulManager restfulManager;
    private UserApiService authRequests;

    /**
     * Id of the pending profile query, or null. LoginRequestCallback clears it when the request
     * finishes, and loadUserInfo starts a query only while it is null.
     */
    String queryId;

    /**
     * Set by onNickSet and cleared by LoginRequestCallback when it shows the nick dialog;
     * onDismissed logs out only while it is false.
     */
    boolean retryPending;
    View loadingView;
    boolean finished;
    private LoginRequestCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(TitleFormatter.format(this,
                    getString(R.string.title_activity_login)));

        setContentView(R.layout.activity_login);

        if(Build.VERSION.SDK_INT >= 11)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Until a later call sets RESULT_OK, any exit reports cancellation.
        setResult(RESULT_CANCELED);

        loadingView = findViewById(R.id.llLoadingLoginActivity);
        loadingView.setVisibility(View.GONE);

        restfulManager = AllalorApp.initRestfulManager(this);
        authRequests = new UserApiService(this);
        // One callback object serves every query this activity starts, and onResume passes it as
        // both listeners.
        callback = new LoginRequestCallback(this, this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reattaches the callback to the query left pending at onPause and keeps the id the
        // manager returns.
        this.queryId = this.restfulManager.updateQueryCallbacks(this.queryId, this.callback, this.callback, null);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Detaches the callback from the pending query; the returned id is kept so that onResume
        // can reattach it.
        this.queryId = this.restfulManager.removeQueryCallbacks(this.queryId);
    }

    /**
     * Starts the profile GET only when no query is pending; UserDetailsParser parses the
     * response's "user" object and AccountProfileCache caches it.
     */
    private void loadUserInfo()
    {
        if(this.queryId == null)
        {
            // A MalformedURLException leaves queryId null, so nothing counts as pending and a
            // later call can try again.
            try
            {
                UserApiService svc = this.authRequests;
                LoginRequestCallback cb = this.callback;

                ServiceQuery query = svc.executeRequest(
                        new ApiURLParamsRequest("https://api.example/user/me", "GET", cb),
                        svc.newObjectResponse(cb, new UserDetailsParser(svc.mContext), "user"),
                        new AccountProfileCache(), 1);
                this.queryId = this.restfulManager.addQuery(query);
            }
            catch(MalformedURLException e) { }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onLoginSuccess(String token)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("access_token_lista", token);
        editor.commit();

        // The result is OK from here on, unless LoginRequestCallback reports an error and sets it
        // back to cancelled.
        setResult(RESULT_OK);

        // The service gets the token before loadUserInfo runs, because loadUserInfo builds its
        // request from this same service.
        this.authRequests.updateToken(token);
        this.loadUserInfo();
    }

    @Override
    public final void onRegistered()
    {
        // Any dialog already tagged "dialog" is removed in the same transaction that shows the new
        // one, so the new dialog replaces it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

        if (prev != null)
        {
            ft.remove(prev);
        }
        InfoMessageDialogFragment.newInstance(
                getString(R.string.msg_register_done_login_activity),
                getString(R.string.bt_register_done_login_activity),
                new CancelDialogListener(this)).show(ft, "dialog");
    }

    @Override
    public final void onLoginFailed()
    {
        // Both failure and cancellation end with RESULT_CANCELED, which overrides an OK set by
        // onLoginSuccess.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onLoginCancelled()
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onNickSet()
    {
        // The flag is set before reloading so that a following onDismissed skips the logout.
        this.retryPending = true;
        this.loadUserInfo();
    }

    @Override
    public final void onDismissed()
    {
        // A dismissal with no nick set undoes the login: it queues a logout for this device's
        // registration id, clears the session and the token, and finishes cancelled.
        if(!this.retryPending)
        {
            String regId = AppHelper.getRegistrationId(this);

            try
            {
                ServiceQuery query = this.authRequests.logout(regId, null);
                AppHelper.clearAccessToken(this);
                this.restfulManager.addQuery(query);
            }
            catch (MalformedURLException ignored) { }

            // Each cleanup step has its own try, so an exception skips only that step and finish
            // still runs.
            try
            {
                AppHelper.clearSession(this);
            }
            catch(Exception ignored) { }

            try
            {
                AppHelper.clearAccessToken(this);
            }
            catch(Exception ignored) { }

            try
            {
                setResult(RESULT_CANCELED);
            }
            catch(Exception ignored) { }

            finish();
        }
    }
}

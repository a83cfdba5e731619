/*
 * Hosts a web login page in a WebView that survives activity re-creation, and leaves the start
 * URL, the loading dialog and URL routing to subclasses. The fragment is retained, and its WebView
 * is built on a MutableContextWrapper so that onAttach can point it at each new activity.
 * onCreateView configures and loads the page only once, and later calls hand back the same
 * WebView. The web clients read progressDialog and callbacks from here, call shouldHandleUrl on
 * each navigation, and call startDelayedReveal to hide the dialog later. dispatchLoginResult turns
 * a code into a success or failure callback.
 */
package com.allalor.android.fragment.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.HashMap;

public abstract class BaseLoginFragment extends Fragment {

    /**
     * Replaced on every view creation. The clients show it, and RevealRunnable or onDestroyView
     * dismisses it.
     */
    ProgressDialog progressDialog;
    WebView webView;
    /**
     * Holds the attached activity if it implements LoginCallbacks, else null. It is cleared on
     * detach, so every use checks it for null first.
     */
    protected LoginCallbacks callbacks;
    /**
     * Keeps its value across re-creation because the instance is retained, so the page is never
     * loaded a second time.
     */
    private boolean pageInitialized = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement LoginCallbacks is still accepted, and login results
        // then reach no one.
        if (activity instanceof LoginCallbacks) {
            callbacks = (LoginCallbacks) activity;
        }
        // The retained WebView follows the current activity, so it keeps no destroyed one.
        if (webView != null) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(activity);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps webView, its loaded page and pageInitialized across configuration
        // changes, so this onCreate runs once per fragment.
        setRetainInstance(true);
        // The wrapper lets onAttach swap the base context later without rebuilding the WebView.
        webView = new WebView(new MutableContextWrapper(getActivity()));
    }

    public abstract ProgressDialog createProgressDialog();
    protected abstract String getLoginUrl();
    protected abstract boolean isLoadingDialogEnabled();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first view creation sets up and loads the page. Later calls reuse the same
        // WebView and its session.
        if (!pageInitialized) {
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setWebChromeClient(new LoginChromeClient(this));
            // Below HONEYCOMB_MR2 the legacy client intercepts URLs in onPageStarted instead of
            // shouldOverrideUrlLoading. Both clients report to the callbacks attached at the time.
            webView.setWebViewClient(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 ? new LegacyLoginWebViewClient(this) : new LoginWebViewClient(this));
            webView.requestFocus(View.FOCUS_DOWN);
            webView.setOnTouchListener(new WebViewFocusListener(this));

            // These two fixed headers go only with the first request to the login URL.
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("api", "yes");
            headers.put("device", "android_id");

            // Removing every cookie first makes the login start with no earlier web session.
            clearCookies();

            webView.loadUrl(getLoginUrl(), headers);

            // The clients show this dialog only when isLoadingDialogEnabled returns true.
            progressDialog = createProgressDialog();
            pageInitialized = true;
        } else {
            // A view re-created for a retained fragment may get no saved state.
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            }
            // The dialog of the earlier activity can no longer be shown.
            progressDialog = createProgressDialog();
        }

        return webView;
    }

    @Override
    public void onDestroyView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ((ViewGroup) webView.getParent()).removeView(webView);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected abstract boolean shouldHandleUrl(String url);

    @SuppressWarnings("deprecation")
    private void clearCookies() {
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreateView.
        webView.saveState(outState);
    }

    /**
     * A null code reports failure. Any other value, even an empty string, reports success. With no
     * callbacks attached, nothing happens.
     */
    protected final void dispatchLoginResult(String code) {
        if (code == null) {
            if (callbacks != null) {
                callbacks.onLoginFailed();
            }
        } else {
            if (callbacks != null) {
                callbacks.onLoginSuccess(code);
            }
        }
    }

    /**
     * Each call starts a new thread, so several navigations queue several reveals. Each reveal
     * shows the WebView and dismisses the dialog 1.5 seconds after it is posted.
     */
    protected final void startDelayedReveal() {
        Thread thread = new DelayedRevealThread(this);
        thread.start();
    }
}

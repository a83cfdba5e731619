/*
 * Supplies the concrete login page, a title-less loading dialog and the URL routing for the
 * WebView login flow of BaseLoginFragment. The web clients call shouldHandleUrl for each
 * navigation. A URL under the logged path ends the flow by passing its last path segment to
 * dispatchLoginResult. A URL under the registered path reports a registration.
 */
package com.allalor.android.fragment.login;

import android.app.ProgressDialog;
import android.view.Window;

import com.allalor.android.R;

import java.net.URL;

public class AllalorLoginFragment extends BaseLoginFragment {

    @Override
    protected final String getLoginUrl() {
        return "https://app.example/users/login";
    }

    @Override
    public final ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setMessage(getString(R.string.login_pbmessage_loading));
        return dialog;
    }

    @Override
    protected final boolean shouldHandleUrl(String url) {
        boolean result = true;
        // Both schemes are accepted. Example: a path of /logged/abc12 has its last slash at index
        // 7, so code is abc12. A trailing slash gives an empty code, which is not null and still
        // counts as success. Returning false makes the client stop this load.
        if (url.startsWith("https://app.example/logged/")
                || url.startsWith("http://app.example/logged/")) {
            try {
                URL parsedUrl = new URL(url);
                String path = parsedUrl.getPath();
                int pos = path.lastIndexOf('/');
                String code = path.substring(pos + 1);
                dispatchLoginResult(code);
                result = false;
            } catch (Exception e) {
                e.printStackTrace();
                // A URL that cannot be parsed leaves result true, so the page keeps loading while
                // the screen is told the login was cancelled.
                if (callbacks != null) {
                    callbacks.onLoginCancelled();
                }
            }
        } else if (url.startsWith("https://app.example/registered")
                || url.startsWith("http://app.example/registered")) {
            // Registration is reported but result stays true, so the page still loads.
            if (callbacks != null) {
                callbacks.onRegistered();
            }
        }
        return result;
    }

    @Override
    protected final boolean isLoadingDialogEnabled() {
        return true;
    }
}

/*
 * Turns a failed request's exception into a UI reaction plus a record of the HTTP code, a server
 * code and a string resource id. An OutdatedVersionException, when a Context is given, starts the
 * update screen and finishes that context if it is an Activity. A ServerHttpException has its
 * message parsed as JSON for a numeric "err" value, then a switch on the HTTP code does one of
 * three things: shows a generic message, opens the nick dialog, or clears the access token and
 * asks for login. Other exceptions are only printed.
 */
package com.allalor.android.error;

import android.app.Activity;
import android.content.Context;

import com.dradania.android.restful.exception.ServerHttpException;
import com.allalor.android.AppHelper;
import com.allalor.android.BaseActionBarActivity;
import com.allalor.android.R;
import com.allalor.android.activities.NeedsUpdateActivity;
import com.allalor.android.fragment.dialogs.NickDialogListener;
import com.allalor.android.fragment.dialogs.DialogHelper;

import org.json.JSONObject;

public final class ErrorHandler {
    public int httpCode;
    /**
     * serverCode holds the parsed "err" number, or the HTTP code again when parsing fails.
     */
    private int serverCode, messageResId;

    private ErrorHandler(int httpCode, int serverCode, int messageResId) {
        this.httpCode = httpCode;
        this.serverCode = serverCode;
        this.messageResId = messageResId;
    }

    /**
     * Returns null for an OutdatedVersionException and for any exception that is not a
     * ServerHttpException. Dialogs and login prompts need a BaseActionBarActivity, while the
     * update screen works with any non-null Context.
     */
    public static ErrorHandler handleError(Exception e,Context context) {
		e.printStackTrace();
        ErrorHandler returned = null;
        if(e instanceof OutdatedVersionException){
            if(context !=null) {
                context.startActivity(NeedsUpdateActivity.createIntent(context));
                if(context instanceof Activity) {
                    ((Activity)context).finish();
                }
            }
        }else {
            if (e instanceof ServerHttpException) {
                int httpCode = ((ServerHttpException) e).getHTTPCode();
                BaseActionBarActivity activity = null;
                if(context instanceof BaseActionBarActivity){
                    activity = (BaseActionBarActivity) context;
                }
                try {
                    // Example: a message of {"err":"17"} gives errorcode 17. A message that is not
                    // JSON, lacks "err" or holds a non-numeric value throws, and the catch block
                    // runs. So does any exception from the calls inside the switch.
                    String err = new JSONObject(e.getMessage()).getString("err");
                    int errorcode = Integer.valueOf(err);
                    // The -1 is always overwritten, since every branch, default included, assigns
                    // a resource.
                    int messageResId = -1;
                    // default comes first in the text, but labels match by value, so 412, 401 and
                    // 1 still reach their own branches; every branch ends with break.
                    switch (httpCode) {

                        default: {
                            if(activity !=null) {
                                DialogHelper.showMessage(activity, activity.getString(R.string.error_generic), 0);
                            }
                            messageResId = R.string.error_4_404;

                        }
                        break;
                        case 412: {
                            if(activity !=null) {
                                if (activity instanceof NickDialogListener) {
                                    activity.showDialog((NickDialogListener) activity);
                                } else {
                                    activity.showDialog((NickDialogListener) null);
                                }
                            }
                            messageResId = R.string.error_3_403;
                        }
                        break;
                        case 401: {
                            if(activity !=null) {
                                AppHelper.clearAccessToken(activity);
                                activity.showLoginRequired();
                            }
                            messageResId = R.string.error_2_402;
                        }
                        break;
                        case 1: {
                            if(activity !=null) {
                                DialogHelper.showMessage(activity, activity.getString(R.string.error_generic), 0);
                            }
                            messageResId = R.string.error_1_401;
                        }
                        break;
                    }
                        // Example: HTTP 401 with {"err":"17"} clears the token, asks for login and
                        // returns (401, 17, error_2_402).
                        returned = new ErrorHandler(httpCode, errorcode, messageResId);
                        return returned;
                }
                catch(Exception anyException)
                {
                    // Same switch without the case for 1, so an HTTP code of 1 takes the default
                    // branch here.
                    int messageResId = -1;
                    switch (httpCode) {

                        default: {
                            if(activity !=null) {
                                DialogHelper.showMessage(activity, activity.getString(R.string.error_generic), 0);
                            }
                            messageResId = R.string.error_4_404;

                        }
                        break;
                        case 412: {
                            if(activity !=null) {
                                if (activity instanceof NickDialogListener) {
                                    activity.showDialog((NickDialogListener) activity);
                                } else {
                                    activity.showDialog((NickDialogListener) null);
                                }
                            }
                            messageResId = R.string.error_3_403;
                        }
                        break;
                        case 401: {
                            if(activity !=null) {
                                AppHelper.clearAccessToken(activity);
                                activity.showLoginRequired();
                            }
                            messageResId = R.string.error_2_402;
                        }
                        break;
                    }
                    // Example: HTTP 500 with a plain-text message gives (500, 500, error_4_404).
                    returned = new ErrorHandler(httpCode, httpCode, messageResId);
                }
            }
        }
        return returned;
    }
}

/*
 * Turns the raw request callbacks of a band follow into one onFollowFinished call for subclasses.
 * setFollowTarget supplies the response and the BandFollowCache that onRequestServerErrorCallback
 * needs to save a state on a 403; without it, listener stays null and nothing is saved. The
 * stateSaved flag set in the server-error callback then changes what onRequestFinishedCallback
 * reports: once set, the result goes out with hasError false.
 */
package com.allalor.android.api.handler;

import android.content.Context;

import com.dradania.android.restful.exception.ServerHttpException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.api.ErrorCallback;
import com.allalor.android.api.follow.cache.BandFollowCache;

import java.io.BufferedInputStream;

/**
 * Reports each finished band follow request through onFollowFinished; a 403 with a listener set
 * saves the follow state, and the failure then reports that state as reached.
 */
public abstract class BandFollowHandler extends ErrorCallback {
    /**
     * Public so callers can set it before sending the request; it is the value reported on
     * success, and its inverse on an unsaved failure.
     */
    public boolean following;
    protected ApiResponse response;
    /**
     * Only a 403 whose save succeeds sets this to true, and no code here sets it back to false.
     */
    protected boolean stateSaved = false;
    protected BandFollowCache listener;

    public final void setFollowTarget(final ApiResponse response, final BandFollowCache listener) {
        this.response = response;
        this.listener = listener;
    }

    public BandFollowHandler(Context c) {
        super(c);
    }

    @Override
    public void onRequestFinishedCallback(final ApiRequest request, final boolean hasError, final int countData) {
        // A failed request reports following inverted, unless a 403 already saved the state; any
        // other outcome passes following unchanged and hasError as false.
        if (hasError && !stateSaved) {
            onFollowFinished(request, !following, hasError);
        } else {
            onFollowFinished(request, following, false);
        }
    }

    @Override
    public ServerHttpException onRequestServerErrorCallback(final ApiRequest request, final int httpStatus,
            final BufferedInputStream body) {
        // The base ErrorCallback handling runs first for every status, not only for 403.
        super.onRequestServerErrorCallback(request, httpStatus, body);
        // 403 Forbidden
        if (httpStatus == 403) {
            if (listener != null) {
                try {
                    // The response stored by setFollowTarget is passed on, and true is always
                    // given as the third argument.
                    listener.saveFollowState(request, response, true, context);
                    // Set only if saving succeeded, so a failed save still reports the failure.
                    stateSaved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Always returns null, whatever the status and whether or not the save worked.
        return null;
    }

    public abstract void onFollowFinished(final ApiRequest request, final boolean following, final boolean hasError);
}

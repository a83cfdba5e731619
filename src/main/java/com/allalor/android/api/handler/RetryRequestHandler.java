package com.allalor.android.api.handler;

import android.content.Context;

import com.dradania.android.restful.exception.ServerHttpException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.api.ErrorCallback;
import com.allalor.android.api.follow.cache.BandFollowCache;

import java.io.BufferedInputStream;

/**
 * Reports each finished request through onRetryRequest; a 403 with a listener set saves follow
 * state and blocks further retries.
 */
public abstract class RetryRequestHandler extends ErrorCallback {
    public boolean following;
    protected ApiResponse response;
    protected boolean retried = false;
    protected BandFollowCache listener;

    public final void setRetryTarget(final ApiResponse response, final BandFollowCache listener) {
        this.response = response;
        this.listener = listener;
    }

    public RetryRequestHandler(Context c) {
        super(c);
    }

    @Override
    public void onRequestFinishedCallback(final ApiRequest request, final boolean hasError, final int countData) {
        // A failed request reports following inverted, unless a 403 already saved the state; any
        // other outcome passes following unchanged and hasError as false.
        if (hasError && !retried) {
            onRetryRequest(request, !following, hasError);
        } else {
            onRetryRequest(request, following, false);
        }
    }

    @Override
    public ServerHttpException onRequestServerErrorCallback(final ApiRequest request, final int httpStatus,
            final BufferedInputStream body) {
        super.onRequestServerErrorCallback(request, httpStatus, body);
        // 403 Forbidden
        if (httpStatus == 403) {
            if (listener != null) {
                try {
                    listener.saveFollowState(request, response, true, context);
                    // Set only if saving succeeded, so a failed save still allows a retry.
                    retried = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public abstract void onRetryRequest(final ApiRequest request, final boolean following, final boolean hasError);
}

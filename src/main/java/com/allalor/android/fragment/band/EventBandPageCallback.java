/*
 * Handles the event bands request. A successful reply reports its count to the fragment; after
 * that the local rows are re-read and the pending-request id is cleared. Either error path ends
 * the loading state.
 */
package com.allalor.android.fragment.band;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.handler.BaseBodyHandler;

public final class EventBandPageCallback extends BaseBodyHandler {

    final EventBandListFragment fragment;

    public EventBandPageCallback(EventBandListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onPreRequestCallback(ApiRequest response) {
        // Unlike BandPageCallback, nothing here starts the fragment's loading state.
        super.onPreRequestCallback(response);
    }

    @Override
    public final void onRequestFinishedCallback(ApiRequest request,
                                                boolean hasError, int count) {
        // Paging bookkeeping runs only when hasError is false.
        if (!hasError) {
            fragment.onLoadFinished(count);
        }
        // Runs outside the hasError check, so the local rows are reloaded after a failed request
        // too.
        fragment.loadSearchPage(fragment.page, null);
        fragment.bandsQueryId = null;
    }

    @Override
    public final void onSpecificError(ErrorHandler responseError) {
        fragment.finishLoading();
    }

    @Override
    public final void onGenericError(Exception e) {
        fragment.finishLoading();
    }
}

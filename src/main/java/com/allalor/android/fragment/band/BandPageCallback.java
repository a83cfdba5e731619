/*
 * Receives the outcome of a band page request for a BaseBandListFragment. Before the request it
 * puts the fragment into its loading state. On success it reports the count and re-reads the rows
 * locally, and on either error path it ends loading.
 */
package com.allalor.android.fragment.band;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.handler.BaseBodyHandler;

public final class BandPageCallback extends BaseBodyHandler {

    final BaseBandListFragment fragment;
    int page = 1;

    public BandPageCallback(BaseBandListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onPreRequestCallback(ApiRequest response) {
        super.onPreRequestCallback(response);

        fragment.startLoading(false);
    }

    @Override
    public final void onRequestFinishedCallback(ApiRequest request,
                                                boolean hasError, int count) {
        // Paging bookkeeping and the local re-query run only when hasError is false.
        if (!hasError) {
            fragment.onLoadFinished(count);
            // Uses this callback's own page field, which starts at 1, with no search text.
            fragment.loadSearchPage(page, null);
        }

        // Cleared on success and failure alike, so the fragment's null check lets a later request
        // start.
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

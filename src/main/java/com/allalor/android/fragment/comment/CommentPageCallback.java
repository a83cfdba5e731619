/*
 * Follows one page request for CommentListFragment. onPreRequestCallback starts the loading state
 * and either error hook ends it. onRequestFinishedCallback frees the page slot, reports the count
 * only on success, and rereads the stored rows even after a failure, so rows stored earlier still
 * show.
 */
package com.allalor.android.fragment.comment;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.ErrorCallback;
import com.allalor.android.error.ErrorHandler;

/**
 * A page of the comments tab: the parser stores the comments, then the stored rows are read again
 * up to the page reached.
 */
final class CommentPageCallback extends ErrorCallback {

    final CommentListFragment fragment;

    CommentPageCallback(CommentListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onPreRequestCallback(ApiRequest request) {
        super.onPreRequestCallback(request);
        fragment.startLoading(false);
    }

    @Override
    public void onSpecificError(ErrorHandler error) {
        // Both error hooks only end the loading state; no message is shown from this class.
        fragment.finishLoading();
    }

    @Override
    public void onGenericError(Exception e) {
        fragment.finishLoading();
    }

    @Override
    public void onRequestFinishedCallback(ApiRequest request, boolean hasError, int count) {
        // Cleared first so the next page can be requested.
        fragment.pageQueryId = null;
        if (!hasError) {
            // On success the paging base receives the number of items the request returned.
            fragment.onLoadFinished(count);
        }
        // page is the paging field the fragment inherits, so rows are read up to the page reached
        // so far.
        fragment.loadComments(fragment.page);
    }
}

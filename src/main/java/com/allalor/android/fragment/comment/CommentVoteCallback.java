/*
 * Ends a vote request. Errors are silent, and whether or not the vote failed, the fragment rereads
 * its stored rows up to the current page, so the list reflects what CommentVoteCache changed.
 */
package com.allalor.android.fragment.comment;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.ErrorCallback;
import com.allalor.android.error.ErrorHandler;

/**
 * A like or dislike: CommentVoteCache applies it to the stored counts once the server has it, so
 * the pages shown are read again when the request ends.
 */
final class CommentVoteCallback extends ErrorCallback {

    final CommentListFragment fragment;

    CommentVoteCallback(CommentListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onSpecificError(ErrorHandler error) {
    }

    @Override
    public void onGenericError(Exception e) {
    }

    @Override
    public void onRequestFinishedCallback(ApiRequest request, boolean hasError, int count) {
        // Vote callbacks are not removed in the fragment's onDetach, so a vote can finish after
        // the fragment has left its activity. This check then skips the reread.
        if (fragment.isAdded()) {
            fragment.loadComments(fragment.page);
        }
    }
}

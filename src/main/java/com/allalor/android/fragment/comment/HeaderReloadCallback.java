/*
 * Second and last step of the header cycle. The binding is the same as in HeaderLoadCallback.
 */
package com.allalor.android.fragment.comment;

import com.allalor.android.comment.entity.CommentEvent;

/**
 * Rebinds the header after a server refresh. onDone does nothing, so no further request follows
 * and the load cycle ends.
 */
final class HeaderReloadCallback implements CommentItemCallback {

    final CommentThreadFragment fragment;

    HeaderReloadCallback(CommentThreadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCommentLoaded(CommentEvent comment) {
        // A null result, meaning no stored row, leaves the header as it was.
        if (comment != null) {
            this.fragment.selectedResponse = comment;
            this.fragment.itemBinder.bind(this.fragment.selectedResponse);
        }
    }

    @Override
    public final void onDone() {
    }

}

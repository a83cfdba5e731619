/*
 * First step of the header cycle. The stored row, if there is one, is shown at once, and onDone
 * then asks the server for a fresh copy through requestComment, which does nothing while a request
 * is pending.
 */
package com.allalor.android.fragment.comment;

import com.allalor.android.comment.entity.CommentEvent;

/**
 * Handles the first local load for the header. onDone chains the server request.
 */
final class HeaderLoadCallback implements CommentItemCallback {

    final CommentThreadFragment fragment;

    HeaderLoadCallback(CommentThreadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCommentLoaded(CommentEvent comment) {
        // A null result keeps whatever the header showed before.
        if (comment != null) {
            this.fragment.selectedResponse = comment;
            this.fragment.itemBinder.bind(this.fragment.selectedResponse);
        }
    }

    @Override
    public final void onDone() {
        // Runs even when no stored row existed, so a comment that is not stored yet is still
        // fetched.
        this.fragment.requestComment();
    }

}

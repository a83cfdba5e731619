/*
 * Callback contract for a CommentSendFragment host. Each send reports one start method, then one
 * result method. TextSendCallback, for example, calls onTextSendStarted and later onResult with
 * the comment it parsed.
 */
package com.allalor.android.fragment.comment;

import android.graphics.Bitmap;

import com.allalor.android.comment.entity.CommentEvent;

/**
 * The host of CommentSendFragment, told when a send starts and how it ended. error is true when
 * the request failed; the comment is the one the server stored (null when none came back).
 */
public interface CommentListener {

    /** An image comment is being sent. */
    void onImageSendStarted();

    /** A text comment is being sent. */
    void onTextSendStarted();

    void onResult(boolean error, CommentEvent comment);

    /**
     * Image counterpart of onResult, which also passes a Bitmap.
     */
    void onResultWithImage(boolean error, CommentEvent comment, Bitmap image);
}

/*
 * Two-step result contract: onCommentLoaded runs before onDone, and both run on the main thread.
 */
package com.allalor.android.fragment.comment;

import com.allalor.android.comment.entity.CommentEvent;

/**
 * Receives the stored comment that CommentByPositionTask looked up (null when none), then onDone.
 */
interface CommentItemCallback {

    void onCommentLoaded(CommentEvent comment);

    void onDone();
}

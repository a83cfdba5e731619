/*
 * Finish callback for a refresh of the responses. Both error hooks do nothing, and onFinished sets
 * the fragment's responseQuery field to null.
 */
package com.allalor.android.fragment.comment;

import android.content.Context;

import com.allalor.android.net.callbacks.FinishCallback;
import com.allalor.android.error.ErrorHandler;

final class ResponseRefreshCallback extends FinishCallback {

    final CommentThreadFragment fragment;

    public ResponseRefreshCallback(CommentThreadFragment fragment,
                            Context context) {
        // The context goes only to the FinishCallback superclass; this class keeps only the
        // fragment.
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onSpecificError(ErrorHandler error) {
    }

    @Override
    public final void onGenericError(Exception exception) {
    }

    @Override
    public final void onFinished() {
        this.fragment.responseQuery = null;
    }

}

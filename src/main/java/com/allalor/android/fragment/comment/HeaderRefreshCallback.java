/*
 * Ends the header's server request after success or failure. It frees commentQuery and rereads the
 * stored row through HeaderReloadCallback, so the header shows whatever is stored even when the
 * request failed.
 */
package com.allalor.android.fragment.comment;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.net.callbacks.BaseEventCallback;
import com.allalor.android.error.ErrorHandler;

final class HeaderRefreshCallback extends BaseEventCallback {

    final CommentThreadFragment fragment;

    public HeaderRefreshCallback(CommentThreadFragment fragment,
                            Context context) {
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
    public final void onRequestFinishedCallback(ApiRequest request,
                                                boolean hasError, int count) {
        // Cleared first so requestComment can run again. The header is then reloaded with
        // HeaderReloadCallback, whose onDone starts no new request, so the cycle stops here.
        this.fragment.commentQuery = null;
        CommentByPositionTask task = new CommentByPositionTask(
                new HeaderReloadCallback(this.fragment),
                this.fragment.eventId,
                this.fragment.position);
        task.execute();
    }

    @Override
    public final void onPreRequestCallback(ApiRequest request) {
        // Only delegates to the base class and adds nothing.
        super.onPreRequestCallback(request);
    }
}

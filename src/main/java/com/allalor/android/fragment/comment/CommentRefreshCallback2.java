package com.allalor.android.fragment.comment;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.net.callbacks.BaseEventCallback;
import com.allalor.android.error.ErrorHandler;

final class CommentRefreshCallback2 extends BaseEventCallback {

    final CommentListFragment2 fragment;

    public CommentRefreshCallback2(CommentListFragment2 fragment,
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
                                                boolean isCachedResponse, int statusCode) {
        // Cleared first so requestComment can run again. The header is then reloaded with
        // ResponseLoadCallback, whose onDone starts no new request, so the cycle stops here.
        this.fragment.commentQuery = null;
        CommentByPositionTask task = new CommentByPositionTask(
                new ResponseLoadCallback(this.fragment),
                this.fragment.eventId,
                this.fragment.position);
        task.execute();
    }

    @Override
    public final void onPreRequestCallback(ApiRequest request) {
        super.onPreRequestCallback(request);
    }
}

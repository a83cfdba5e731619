/*
 * Finishes a request for one page of messages in MessageListFragment. On success the fragment
 * reloads that page, and on a failure after page 1 the pull-to-refresh stops. It works on the
 * fragment's refreshLayout, refreshListener and pageQueryId, and always frees pageQueryId at the
 * end.
 */
package com.allalor.android.fragment.talks;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.callback.ContextResponseBase;

final class MessagePageCallback extends ContextResponseBase {

    final MessageListFragment owner;
    int page;


    public MessagePageCallback(MessageListFragment messageListFragment, Context context) {
        super(context);
        this.page = 1;
        this.owner = messageListFragment;
    }

    public void onRequestFinishedCallback(ApiRequest apiRequest, boolean hasError, int count) {
        if (!hasError) {
            // Success: the fragment reloads the page that was just fetched.
            owner.loadPage(page);
        } else if (page > 1) {
            // A failed pull stops and the next pull asks for this page again.
            owner.refreshLayout.setRefreshComplete();
            owner.refreshListener.page = page;
        }
        // Cleared on every outcome, so the next page request is not blocked.
        owner.pageQueryId = null;
    }

    public void onSpecificError(ErrorHandler errorHandler) {

    }

    public void onGenericError(Exception exception) {
    }
}

/*
 * Reacts to a text send started by SendClickListener. A cached copy of the new message and a
 * successful finish each reload the newest local page. Every finish clears textQueryId, so the
 * send button works again.
 */
package com.allalor.android.fragment.talks;

import android.content.Context;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.callback.ContextResponseBase;
import com.allalor.android.talk.model.TalkMessage;

final class TextRequestCallback extends ContextResponseBase {

    final MessageListFragment owner;

    public TextRequestCallback(MessageListFragment messageListFragment, Context context) {
        super(context);
        this.owner = messageListFragment;
    }

    public void onRequestFinishedCallback(ApiRequest apiRequest, boolean hasError, int count) {
        // A failed send skips the reload, but textQueryId is still cleared below.
        if (!hasError) {
            owner.loadPage(1);
        }
        owner.textQueryId = null;
    }

    public void onDataResponseCachedCallback(ApiRequest apiRequest, ApiCache apiCache, Object object) {
        // The object must be a TalkMessage or the cast throws.
        super.onDataResponseCachedCallback(apiRequest, apiCache, (TalkMessage) object);
        owner.loadPage(1);
    }

    public void onSpecificError(ErrorHandler errorHandler) {

    }

    public void onGenericError(Exception exception) {
    }
}

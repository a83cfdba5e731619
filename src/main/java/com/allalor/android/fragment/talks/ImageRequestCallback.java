/*
 * Drives the chat screen while a picked image is uploaded. The pull-to-refresh spinner shows
 * before the request. A cached copy of the new message puts its bitmap into the fragment's
 * downloader and reloads the newest page. When the request ends, imageQueryId is cleared so
 * another upload may start, the newest page reloads and the spinner stops.
 */
package com.allalor.android.fragment.talks;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.talk.cache.ImageCache;
import com.allalor.android.api.callback.ApiResponseHandler;
import com.allalor.android.talk.model.TalkMessage;

public final class ImageRequestCallback extends ApiResponseHandler {

    final MessageListFragment owner;

    @Override
    public void onDataResponseCachedCallback(ApiRequest apiRequest, ApiCache apiCache, Object object) {
        handleCachedData(apiRequest, apiCache, (TalkMessage) object);
    }

    public ImageRequestCallback(MessageListFragment messageListFragment, Context context) {
        super(context);
        this.owner = messageListFragment;
    }

    @Override
    public void onRequestDone() {
        owner.imageQueryId = null;
        owner.loadPage(1);
        owner.refreshLayout.setRefreshComplete();
    }

    @Override
    public void onPreRequestCallback(ApiRequest request) {
        owner.refreshLayout.setRefreshing(true);
    }

    @Override
    public void handleCachedData(ApiRequest apiRequest, ApiCache apiCache, TalkMessage message) {
        super.handleCachedData(apiRequest, apiCache, message);
        // apiCache must be the ImageCache that MessageListFragment attaches to the upload; any
        // other cache type makes this cast throw.
        Bitmap bitmap = ((ImageCache) apiCache).bitmap;
        owner.imageDownloader.addImageCache(TalkMessage.getMessagesDir(), TalkMessage.buildMessageListKey(message.talk.userNick, message.getId()), bitmap);
        owner.loadPage(1);
    }
}

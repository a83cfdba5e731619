/*
 * Receives the events of the image query started by CommentSendFragment.uploadImage and passes
 * them on to the fragment's host. onPreRequestCallback reports that the send has started,
 * onParsedResponse stores the comment on the fragment, and onCachedResponse keeps the image cache.
 * onFinished clears the fragment's imageQueryId and gives the host the result, the comment and the
 * cached bitmap.
 */
package com.allalor.android.fragment.comment;

import android.content.Context;

import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.comment.cache.CommentImageCache;
import com.allalor.android.comment.entity.CommentEvent;
import com.allalor.android.net.callbacks.BaseApiCallback;

final class ImageUploadCallback extends BaseApiCallback {

    final CommentSendFragment owner;
    /**
     * Kept from onCachedResponse so that onFinished can pass its bitmap on.
     */
    private CommentImageCache imageCache;

    public ImageUploadCallback(CommentSendFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    /**
     * Clearing imageQueryId here lets uploadImage start a new upload.
     */
    @Override
    public void onFinished(boolean result) {
        // Clear query id when finished
        owner.imageQueryId = null;
        // Host may be detached
        if (owner.host != null) {
            // imageCache is null when onCachedResponse never ran, and the comment then has no image.
            owner.host.onResultWithImage(result, owner.response, imageCache != null ? imageCache.bitmap : null);
        }
    }

    @Override
    public void onPreRequestCallback(ApiRequest request) {
        if (owner.host != null) {
            owner.host.onImageSendStarted();
        }
    }

    @Override
    public void onParsedResponse(ApiRequest request, CommentEvent response) {
        super.onParsedResponse(request, response);
        owner.response = response;
    }

    @Override
    public void onCachedResponse(ApiRequest request, ApiCache response, CommentEvent event) {
        super.onCachedResponse(request, response, event);
        // The cast expects the query's cache to be the CommentImageCache that uploadImage
        // supplied.
        imageCache = (CommentImageCache) response;
    }
}

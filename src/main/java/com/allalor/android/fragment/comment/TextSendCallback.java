/*
 * Follows one text send for CommentSendFragment. onPreRequestCallback clears owner.response and
 * tells the host a send began. onParsedResponse stores the parsed comment. onFinished frees
 * textQueryId and hands the host the error flag with that comment, which stays null when nothing
 * was parsed.
 */
package com.allalor.android.fragment.comment;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.comment.entity.CommentEvent;
import com.allalor.android.net.callbacks.BaseApiCallback;

/**
 * Handles text-comment results for CommentSendFragment, the text twin of ImageUploadCallback.
 */
final class TextSendCallback extends BaseApiCallback {

    final CommentSendFragment owner;

    public TextSendCallback(CommentSendFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onFinished(boolean error) {
        // Clearing the id lets the next text be sent.
        owner.textQueryId = null;
        // Without a host the result is dropped, but textQueryId has already been cleared, so
        // sending still works later.
        if (owner.host != null) {
            owner.host.onResult(error, owner.response);
        }
    }

    @Override
    public void onPreRequestCallback(ApiRequest request) {
        // No comment is known until the server answers this request.
        owner.response = null;
        if (owner.host != null) {
            owner.host.onTextSendStarted();
        }
    }

    @Override
    public void onParsedResponse(ApiRequest request, CommentEvent response) {
        // The base class handles the response first, and the comment is then kept for onFinished.
        super.onParsedResponse(request, response);
        owner.response = response;
    }
}

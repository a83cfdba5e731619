/*
 * Callbacks a comment row sends out for reply, opening an image, like and dislike.
 */
package com.allalor.android.fragment.comment;

import android.content.Intent;

public interface CommentActionListener {
    void reply(String eventId, int position);

    void openImage(Intent intent);

    void like(String commentId);

    void dislike(String commentId);
}

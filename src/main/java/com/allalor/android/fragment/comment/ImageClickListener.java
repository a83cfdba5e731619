package com.allalor.android.fragment.comment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.allalor.android.comment.entity.CommentEvent;

import java.io.File;

final class ImageClickListener implements View.OnClickListener {

    final CommentViewHolder owner;

    ImageClickListener(CommentViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        String path = "file://";
        File commentDir = CommentEvent.getCommentsDirectory();
        String key = CommentEvent.buildCommentListKey(owner.commentId, owner.position);
        File file = new File(commentDir, key);
        path += file.getAbsolutePath();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(path), "image/*");


        // Without a listener the intent is built and dropped.
        if (this.owner.listener != null) {
            this.owner.listener.openImage(intent);
        }

    }
}

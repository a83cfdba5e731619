/*
 * Applies a like or dislike chosen in a comment row's radio group. It updates the owner's counts
 * and button labels locally, records the new userVote and then notifies the listener. Nothing
 * happens at all when the owner has no listener.
 */
package com.allalor.android.fragment.comment;

import android.widget.RadioGroup;

import com.allalor.android.R;

final class LikeCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final CommentViewHolder owner;

    LikeCheckedListener(CommentViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (this.owner.listener != null) {
            // Any checked id other than the like button is treated as a dislike.
            if (checkedId == R.id.rbLikeItemCommentListFragment) {
                // Add like
                if (this.owner.userVote == -1) {
                    this.owner.dislikes--;
                    this.owner.dislikeButton.setText(String.valueOf(this.owner.dislikes));
                }
                this.owner.likes++;
                this.owner.likeButton.setText(String.valueOf(this.owner.likes));

                this.owner.userVote = 1;
                this.owner.listener.like(this.owner.commentId);
            } else {

                // Add dislike
                if (this.owner.userVote == 1) {
                    this.owner.likes--;
                    this.owner.likeButton.setText(String.valueOf(this.owner.likes));
                }
                this.owner.dislikes++;
                this.owner.dislikeButton.setText(String.valueOf(this.owner.dislikes));

                this.owner.userVote = -1;

                this.owner.listener.dislike(this.owner.commentId);
            }
        }


    }
}

/*
 * Local vote cache for one comment. shouldCancelRequest looks up the stored comment by id and
 * keeps it in a field, cancelling when none is stored or the user's vote already equals the new
 * one. saveDataToCache then adjusts the like and dislike counts on that kept comment and saves it.
 * The save step depends on the lookup having run first on the same instance.
 */
package com.allalor.android.comment.cache;

import android.content.Context;

import com.activeandroid.query.Select;
import com.dradania.android.restful.cache.ApiCache;
import com.dradania.android.restful.exception.ApiBitmapResponseException;
import com.dradania.android.restful.request.ApiRequest;
import com.dradania.android.restful.response.ApiResponse;
import com.allalor.android.comment.entity.CommentEvent;

import java.io.IOException;

public final class CommentVoteCache extends ApiCache {

    private String commentId;
    private CommentEvent comment;
    /**
     * New vote, read by saveDataToCache as 1 for like, -1 for dislike and 0 for none.
     */
    private int vote;

    public CommentVoteCache(final String id, final int vote) {
        super();
        this.vote = vote;
        this.commentId = id;
    }

    @Override
    public boolean saveDataToCache(final ApiRequest request, final ApiResponse response, final Object data,
            final Context context) throws ApiBitmapResponseException, IOException {

        boolean out = true;
        super.saveDataToCache(request, response, (Boolean) data, context);
        if (comment != null) {
            final int myVote = comment.userVote;
            // Switching sides moves one count each way; from 0 it only adds, and back to 0 it only
            // takes away. Example: likes 5, dislikes 2, switching -1 to 1 gives 6 and 1.
            if (myVote == -1 && vote == 1) {
                comment.addLikes(1);
                comment.addDislikes(-1);
            } else if (myVote == 1 && vote == -1) {
                comment.addLikes(-1);
                comment.addDislikes(1);
            } else if (myVote == 0 && vote == 1) {
                comment.addLikes(1);
            } else if (myVote == 0 && vote == -1) {
                comment.addDislikes(1);
            } else if (myVote == 1 && vote == 0) {
                comment.addLikes(-1);
            } else if (myVote == -1 && vote == 0) {
                comment.addDislikes(-1);
            }
            // The stored vote is written even when old and new match, in which case no count
            // changes.
            comment.userVote = vote;
            comment.save();
        } else {
            // Without a comment loaded by shouldCancelRequest nothing is saved and false is
            // returned.
            out = false;
        }
        return out;
    }

    @Override
    public boolean shouldCancelRequest(final ApiRequest request, final Object response) {
        boolean cancel = false;
        comment = new Select().from(CommentEvent.class).where("comment_comment_id = ?", commentId).executeSingle();
        if (comment != null) {
            // Example: stored vote 1 and new vote 1 cancels; stored 0 and new 1 proceeds.
            cancel = comment.userVote == vote;
        } else {
            cancel = true;
        }
        return cancel;
    }
}

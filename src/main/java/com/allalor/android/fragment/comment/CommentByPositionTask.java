/*
 * Looks up one stored comment by event id and position on a background thread. On the main thread
 * it then calls onCommentLoaded with the row and afterwards onDone, which callers use to chain
 * their next step; a null callback gets nothing.
 */
package com.allalor.android.fragment.comment;

import android.os.AsyncTask;

import com.activeandroid.query.Select;
import com.allalor.android.comment.entity.CommentEvent;

/**
 * Reads the stored comment at one position of an event off the main thread.
 */
final class CommentByPositionTask extends AsyncTask<Void, Void, CommentEvent> {

    private CommentItemCallback callback;
    private String eventId;
    private int position;

    CommentByPositionTask(final CommentItemCallback callback, final String eventId, final int position) {
        this.callback = callback;
        this.eventId = eventId;
        this.position = position;
    }

    @Override
    protected CommentEvent doInBackground(Void... params) {
        // executeSingle yields the first matching row, or null when no comment is stored at that
        // position, and null is passed on unchanged.
        return new Select().from(CommentEvent.class)
                .where("comment_event_id = ? AND comment_position = ?", this.eventId, this.position).executeSingle();
    }

    @Override
    protected void onPostExecute(CommentEvent result) {
        if (callback != null) {
            callback.onCommentLoaded(result);
            callback.onDone();
        }
    }
}

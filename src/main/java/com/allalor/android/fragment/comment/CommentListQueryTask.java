/*
 * The query aliases Id as _id because CursorAdapter requires a column with that name. The task
 * runs whenever the fragment's loadComments is called.
 */
package com.allalor.android.fragment.comment;

import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;

/**
 * Reads the stored comments of one event off the main thread, newest position first, up to page
 * times 20 rows, and hands the cursor (null when empty) to the fragment.
 */
final class CommentListQueryTask extends AsyncTask<Void, Void, Cursor> {

    private final CommentListFragment fragment;
    private final String eventId;
    private final int page;

    CommentListQueryTask(CommentListFragment fragment, String eventId, int page) {
        this.fragment = fragment;
        this.eventId = eventId;
        this.page = page;
    }

    @Override
    protected Cursor doInBackground(Void... params) {
        // The limit grows with the page. For example, page 3 gives LIMIT 0, 60, which is the 60
        // highest positions, while page 0 gives LIMIT 0, 0 and no rows. The event id is bound as
        // an argument instead of being joined into the SQL.
        return ActiveAndroid.getDatabase().rawQuery(
                "select c.Id as _id, c.comment_event_id, c.comment_comment_id, c.comment_user_nick,"
                        + " c.comment_user_image, c.comment_user_image_in_amazon, c.comment_user_created,"
                        + " c.comment_sent_at, c.comment_message, c.comment_image, c.comment_is_in_amazon,"
                        + " c.comment_created_at, c.comment_likes, c.comment_position, c.comment_dislikes,"
                        + " c.comment_type, c.comment_user_vote, c.comment_status"
                        + " from pb_comment_event c where c.comment_event_id = ?"
                        + " order by c.comment_position desc LIMIT 0, " + (page * 20),
                new String[] {eventId});
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        // An empty cursor is closed here and replaced by null, so the adapter receives no empty
        // cursor it would otherwise have to close.
        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
            cursor = null;
        }
        fragment.onCommentsLoaded(cursor);
    }
}

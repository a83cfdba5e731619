/*
 * Reads one talk's messages from the local database on a background thread and delivers the cursor
 * on the main thread. Page n returns the newest n*20 messages in ascending time order: the rows
 * are counted first, and that count minus n*20 rows are skipped.
 */
package com.allalor.android.fragment.talks;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;

public final class MessagesQueryTask extends AsyncTask {
    private MessagesPageListener callback;
    private long talkId;
    private int page;
    private final String countQuery = "select count(*) from pb_talk_message where msg_talk_id = ";

    @Override
    protected Object doInBackground(Object[] params) {
        int count = (int) DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), countQuery + talkId + ";", null);

        // Example with 45 messages: page 1 skips 25 and returns rows 26 to 45, page 2 skips 5 and
        // returns rows 6 to 45, and page 3 gives -15, which becomes 0, so all 45 are returned.
        int skipPosition = count - (page * 20);
        if (skipPosition < 0) {
            skipPosition = 0;
        }
        final String sql = "select m.msg_user_nick, m.Id as _id, m.msg_created_at, m.msg_id, m.msg_text, m.msg_image from pb_talk_message m where m.msg_talk_id = " + talkId + " order by m.msg_created_at ASC Limit " + skipPosition + ", " + page * 20;
        return ActiveAndroid.getDatabase().rawQuery(sql, null);
    }

    @Override
    protected void onPostExecute(Object result) {
        final Cursor cursor = (Cursor) result;
        if (callback != null) {
            // An empty result is closed and null is passed instead, clearing the adapter;
            // onPageLoaded follows either way.
            if (cursor != null && cursor.getCount() != 0) {
                callback.onCursorLoaded(cursor);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                callback.onCursorLoaded(null);
            }
            callback.onPageLoaded();
        }
    }

    public MessagesQueryTask(MessagesPageListener callback, long talkId, int page) {
        super();
        this.callback = callback;
        this.talkId = talkId;
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

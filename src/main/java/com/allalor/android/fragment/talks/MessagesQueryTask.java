package com.allalor.android.fragment.talks;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;

public final class MessagesQueryTask extends AsyncTask {
    private MessagesPageListener callback;
    private long talkId;
    private int pageSize;
    private final String countQuery = "select count(*) from pb_talk_message where msg_talk_id = ";

    @Override
    protected Object doInBackground(Object[] params) {
        int count = (int) DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), countQuery + talkId + ";", null);

        int skipPosition = count - (pageSize * 20);
        if (skipPosition < 0) {
            skipPosition = 0;
        }
        final String sql = "select m.msg_user_nick, m.Id as _id, m.msg_created_at, m.msg_id, m.msg_text, m.msg_image from pb_talk_message m where m.msg_talk_id = " + talkId + " order by m.msg_created_at ASC Limit " + skipPosition + ", " + pageSize * 20;
        return ActiveAndroid.getDatabase().rawQuery(sql, null);
    }

    @Override
    protected void onPostExecute(Object cursor2) {
        final Cursor cursor = (Cursor) cursor2;
        if (callback != null) {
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

    public MessagesQueryTask(MessagesPageListener callback, long talkId, int pageSize) {
        super();
        this.callback = callback;
        this.talkId = talkId;
        this.pageSize = pageSize;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

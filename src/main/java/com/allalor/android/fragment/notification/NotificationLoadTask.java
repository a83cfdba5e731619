/*
 * Reads notifications from the local table on a background thread and reports to a LoadListener on
 * the UI thread. Rows come newest first from offset 0 up to page * 20, so each load covers every
 * page up to the requested one, not that page alone. An empty result reaches the listener as a
 * null cursor.
 */
package com.allalor.android.fragment.notification;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;

public final class NotificationLoadTask extends AsyncTask {

    private int page;
    private LoadListener listener;

    @Override
    protected Object doInBackground(Object[] params) {
        StringBuilder sql = new StringBuilder();

        // The row id is aliased to _id, the column CursorAdapter needs; page 2 ends the query with
        // Limit 0, 40.
        sql.append("select ")
                .append("n.Id as _id, n.not_notification_id, n.not_sent_at, n.not_code, n.not_code_where, n.not_code_what, n.not_options, n.not_is_read ")
                .append("from pb_notification n ").append("order by n.not_sent_at DESC ").append("Limit ").append("0, ").append(page * 20);

        String query = sql.toString();

        SQLiteDatabase database = ActiveAndroid.getDatabase();
        Cursor cursor = database.rawQuery(query, null);

        return cursor;
    }

    @Override
    protected void onPostExecute(Object result) {
        Cursor cursor = (Cursor) result;
        if (listener != null) {
            if (cursor != null && cursor.getCount() != 0) {
                listener.onLoaded(cursor);
            } else {
                listener.onLoaded(null);
            }

            listener.onPostLoad();
        }
    }

    public NotificationLoadTask(LoadListener listener, int page) {
        super();
        this.listener = listener;
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onPreLoad();
    }
}

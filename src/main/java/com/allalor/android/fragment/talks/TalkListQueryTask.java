/*
 * Runs, off the main thread, a raw SQL query for the first page * 20 talks, each joined with its
 * latest message, and hands the cursor to a CursorListener on the main thread. Loading more pages
 * reruns the query with a larger limit rather than appending rows.
 */
package com.allalor.android.fragment.talks;

import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;

public final class TalkListQueryTask extends AsyncTask {

	private CursorListener callback;

	private int page;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Talks without any message get no match from the inner select and are left out; the limit
		// is page * 20, so page 2 gives at most 40 rows.
		StringBuilder sql = new StringBuilder();
		
		// Each talk with its latest message, newest first
		sql
		.append("select ")
		.append("t.Id as _id, ")
		.append("t.talk_unreads, ")
		.append("t.talk_user_name, ")
		.append("t.talk_user_nick, ")
		.append("t.talk_user_created, ")
		.append("t.talk_user_image, ")
		.append("t.talk_user_image_is_in_amazon, ")
		.append("t.talk_is_pro, ")

		.append("m.Id as msg_id, ")
		.append("m.msg_created_at, ")
		.append("m.msg_id as message_server_id, ")
		.append("m.msg_text ")
		
		.append("from pb_talk t, pb_talk_message m ")
		.append("where t.Id = m.msg_talk_id ")
		.append("and m.Id = (")
			.append("select m2.Id ")
			.append("from pb_talk_message m2 ")
			.append("where t.Id = m2.msg_talk_id ")
			.append("order by m2.msg_created_at desc ")
			.append("Limit 1) ")
		.append("order by m.msg_created_at desc Limit 0, ").append(this.page * 20);
		
		// The cursor is left open for the listener, which passes it to the adapter.
		return ActiveAndroid.getDatabase().rawQuery(sql.toString(), null);
	}

	@Override
	protected void onPostExecute(Object result) {
		Cursor cursor = (Cursor)result;
		
		if (this.callback != null)
		{
			// An empty result is closed and passed on as null, so the list shows no rows.
			// onPageLoaded still runs in either case.
			if (cursor != null && cursor.getCount() != 0) {
				this.callback.onCursorLoaded(cursor);
			} else {
				if (cursor != null) {
					cursor.close();
				}
				this.callback.onCursorLoaded(null);
			}
			
			this.callback.onPageLoaded();
		}
	}

	public TalkListQueryTask(CursorListener callback, int page) {
		this.callback = callback;
		this.page = page;
	}
}

/*
 * Builds a MenuBadgeData in the background from the stored profile and two queries. onPostExecute
 * then turns the followed-event rows into MenuEventItems and passes the result to the listener.
 * The events cursor waits in a field between the two steps. It is opened only on the path that
 * returns data, so the onPostExecute that gets that data closes it.
 */
package com.allalor.android.fragment.menu;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;
import com.allalor.android.AppHelper;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.user.model.UserList;

import java.util.ArrayList;

/**
 * Reads the drawer header's data from the stored profile: nick, name, avatar URL, the unread
 * notification count and the followed events that have not ended. Delivers null when nobody is
 * logged in.
 */
public final class MenuBadgeLoadTask extends AsyncTask<Void, Void, MenuBadgeData> {

	private final Context context;
	private final UnreadCountListener listener;
	private Cursor eventsCursor;

	public MenuBadgeLoadTask(Context context, UnreadCountListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected MenuBadgeData doInBackground(Void... params) {
		if (!AppHelper.hasAccessToken(context)) {
			return null;
		}
		UserDetails profile = AppHelper.getProfile(context);
		if (profile == null) {
			return null;
		}
		MenuBadgeData data = new MenuBadgeData();
		data.nick = profile.nick;
		UserList user = profile.userList;
		if (user != null) {
			// The display name falls back to the nick when the user has no name.
			String displayName = user.getDisplayName();
			// A name equal to the nick is not stored, so name stays null when it would only repeat
			// the nick.
			if (displayName != null && !displayName.equals(user.nick)) {
				data.name = displayName;
			}
			data.imageUrl = user.getImagePath();
		}
		// The count is narrowed from long to int.
		data.notificationUnreads = (int) DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(),
				"select count(*) from pb_notification where not_is_read = 0", null);
		// Only followed events whose end, in milliseconds, is still ahead, earliest first.
		eventsCursor = ActiveAndroid.getDatabase().rawQuery(
				"select e.Id as _id, e.event_list_id, e.event_list_name from pb_event_list e"
						+ " where e.event_list_imfollowing = 1"
						+ " and e.event_list_end_at >= (strftime('%s','now'))*1000"
						+ " order by e.event_list_date ASC", null);
		return data;
	}

	@Override
	protected void onPostExecute(MenuBadgeData data) {
		// The rows inflate views, so they are built here on the main thread.
		if (data != null) {
			data.events = new ArrayList();
			if (eventsCursor != null) {
				while (eventsCursor.moveToNext()) {
					data.events.add(new MenuEventItem(context, eventsCursor));
				}
				eventsCursor.close();
			}
		}
		// A null listener drops the result; null data means there was no token or no stored
		// profile.
		if (listener != null) {
			listener.onUnreadCountLoaded(data);
		}
	}
}

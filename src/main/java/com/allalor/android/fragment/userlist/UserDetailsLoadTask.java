/*
 * Looks up one user's details by nick in the local database off the main thread and hands the
 * result to a UserDetailsLoadCallback on the main thread.
 */
package com.allalor.android.fragment.userlist;

import android.os.AsyncTask;

import com.activeandroid.query.Select;
import com.allalor.android.user.model.UserDetails;

/*
 * Background task that loads user details in a separate thread from database.
 */
public final class UserDetailsLoadTask extends AsyncTask {

	private String nick;
	private UserDetailsLoadCallback callback;

	@Override
	protected Object doInBackground(Object[] params) {
		// executeSingle yields null when no row matches the nick, and the callback then receives
		// null.
		UserDetails result = new Select().from(UserDetails.class).where("user_details_nick = ?", this.nick).executeSingle();
		if (result != null) {
			// The four common-list getters are called here on the background thread and their
			// results discarded, so whatever work they do happens off the main thread.
			result.getCommonBandsList();
			result.getCommonFollowersList();
			result.getCommonFollowingsList();
			result.getCommonFriendsList();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		UserDetails details = (UserDetails) result;
		// onDetailsLoaded always runs before onLoadDone; without a callback the result is dropped.
		if (this.callback != null) {
			this.callback.onDetailsLoaded(details);
			this.callback.onLoadDone();
		}
	}

	public UserDetailsLoadTask(UserDetailsLoadCallback callback, String nick) {
		super();
		this.callback = callback;
		this.nick = nick;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}

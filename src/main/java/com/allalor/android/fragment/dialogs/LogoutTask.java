/*
 * Performs the local half of logout off the main thread. It checks the app directory, then clears
 * the database, session, stored registration id and access token, and finally reinitializes
 * ActiveAndroid. Each step's message reaches the dialog through publishProgress, and the final
 * result goes to the dialog's listener on the main thread.
 */
package com.allalor.android.fragment.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

import com.activeandroid.ActiveAndroid;
import com.allalor.android.AppHelper;
import com.allalor.android.R;
import com.allalor.android.utils.IoUtils;

final class LogoutTask
		extends AsyncTask<Void, Integer, Boolean> {

	////////////////////////////////////////////////////////////////////////////

	final LogoutDialogFragment dialog;

	////////////////////////////////////////////////////////////////////////////

	Context context;

	LogoutTask(LogoutDialogFragment dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.messageView.setText(R.string.tv_cache_logout_dialog_fragment);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return performLogout();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values[0] is a string resource id. A second value, whatever it holds, marks a final
		// message and hides the bar: publishProgress(tv_user_info…) keeps the bar visible, while
		// publishProgress(tv_error…, 0) hides it.
		dialog.messageView.setText(values[0]);
		if (values.length > 1) {
			dialog.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPostExecute(Boolean completed) {
		// The dialog was created non-cancelable and becomes cancelable only once cleanup has
		// ended.
		dialog.setCancelable(true);
		if (dialog.listener != null) {
			dialog.listener.onLogoutResult(completed);
		}
	}

	/**
	 * Only the directory and database checks can make the result false. The later steps swallow
	 * their exceptions, so a failure there still returns true.
	 */
	private Boolean performLogout() {
		boolean completed = true;
		// A failed directory check shows the error and hides the bar, but the later steps still
		// run.
		if (!IoUtils.ensureDirectory(AppHelper.getAppDirectory())) {
			completed = false;
			publishProgress(R.string.tv_error_logout_dialog_fragment, 0);
		}
		publishProgress(R.string.tv_user_info_logout_dialog_fragment);
		if (!AppHelper.clearDatabase()) {
			completed = false;
			publishProgress(R.string.tv_error_logout_dialog_fragment, 0);
		}
		try {
			AppHelper.clearSession(context);
		} catch (Exception ex) {
			// Ignore
		}
		// Forget the stored registration id
		try {
			if (context != null) {
				final SharedPreferences.Editor editor =
					PreferenceManager.getDefaultSharedPreferences(context).edit();
				// Storing null for a key removes it from the preferences; commit writes
				// synchronously here on the background thread.
				editor.putString("registration_id", null);
				editor.commit();
			}
		} catch (Exception ex) {
			// Ignore
		}
		try {
			AppHelper.clearAccessToken(context);
		} catch (Exception ex) {
			// Ignore
		}
		// Reinitialize ActiveAndroid
		try {
			// Reaches the application through the dialog's activity, so the dialog must still be
			// attached; otherwise the resulting exception is caught and printed.
			ActiveAndroid.initialize(dialog.getActivity().getApplication());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A failed step above ends on its error message and a failed result.
		publishProgress(completed ? R.string.tv_completed_logout_dialog_fragment : R.string.tv_error_logout_dialog_fragment, 0);
		return completed;
	}
}

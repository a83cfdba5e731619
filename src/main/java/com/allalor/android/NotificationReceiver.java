/*
 * Receives the push broadcasts that BaseActionBarActivity registers while resumed. On each
 * broadcast it first clears all status-bar notifications. For a received message that carries an
 * inner Intent under extra_message_value, it hands that Intent to PushMessage.startParsing, with
 * the activity as listener so that onParsed shows the top panel.
 */
package com.allalor.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allalor.android.gcm.notification.PushMessage;

final class NotificationReceiver extends BroadcastReceiver {
	final BaseActionBarActivity mActivity;

	NotificationReceiver(BaseActionBarActivity activity) {
		mActivity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		((NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		boolean handled = false;
		Intent pushIntent = null;

		if (intent != null) {
			pushIntent = (Intent) intent
					.getParcelableExtra("extra_message_value");
			// Error broadcasts and broadcasts without an inner Intent are never marked handled, so
			// they pass on to lower-priority receivers.
			if ((pushIntent != null)
					&& (!intent.getAction().equals(
							"com.allalor.android.gcm.ACTION_GCM_ERROR"))) {

				if (intent.getAction().equals(
						"com.allalor.android.gcm.ACTION_GCM_MESSAGE_RECEIVED")) {
					PushMessage
							.startParsing(
									mActivity,
									mActivity.restfulManager,
									pushIntent, mActivity);
					handled = true;
				}
				if (intent.getAction().equals(
						"com.allalor.android.gcm.ACTION_GCM_MESSAGES_DELETED")) {
					handled = false;
				}
			}
		}

		if (handled) {
			// The push service's final receiver posts a status-bar notification unless a screen
			// took the push.
			setResultCode(Activity.RESULT_CANCELED);
			abortBroadcast();
		}
	}
}

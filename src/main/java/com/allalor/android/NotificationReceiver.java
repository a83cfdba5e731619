package com.allalor.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.allalor.android.gcm.notification.PushMessage;

final class NotificationReceiver extends BroadcastReceiver {
	final BaseActionBarActivity mActivity;

	NotificationReceiver(BaseActionBarActivity paramBaseActionbarActivity) {
		mActivity = paramBaseActionbarActivity;
	}

	@Override
	public final void onReceive(Context paramContext, Intent paramIntent) {
		BaseActionBarActivity localBaseActivity = mActivity;
		((NotificationManager) localBaseActivity
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		boolean i = false;
		Intent localIntent3 = null;

		if (paramIntent != null) {
			Parcelable localParcelable = paramIntent
					.getParcelableExtra("extra_message_value");
			Intent localIntent2 = (Intent) localParcelable;
			localIntent3 = localIntent2;
			if ((localIntent3 != null)
					&& (!paramIntent.getAction().equals(
							"com.allalor.android.gcm.ACTION_GCM_ERROR"))) {

				if (paramIntent.getAction().equals(
						"com.allalor.android.gcm.ACTION_GCM_MESSAGE_RECEIVED")) {
					PushMessage
							.startParsing(
									localBaseActivity,
									localBaseActivity.restfulManager,
									localIntent3, localBaseActivity);
					i = true;
				}
				if (paramIntent.getAction().equals(
						"com.allalor.android.gcm.ACTION_GCM_MESSAGES_DELETED")) {
					i = false;
				}
			}
		}

		if (i == true) {
			// The push service's final receiver posts a status-bar notification unless a screen
			// took the push.
			setResultCode(Activity.RESULT_CANCELED);
			abortBroadcast();
		}
	}
}

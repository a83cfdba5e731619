package com.allalor.android.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;

public class PBCacheCleanerService extends IntentService {

	public PBCacheCleanerService() {
		super("PBCacheCleanerService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The open screen's NotificationReceiver takes a message and aborts the broadcast; when no
		// screen does, PushResultReceiver posts it in the status bar. The push intent, whose "push"
		// extra is the message, travels as "extra_message_value".
		String messageType = intent.getStringExtra("message_type");
		String action = "com.allalor.android.gcm.ACTION_GCM_MESSAGE_RECEIVED";
		if ("send_error".equals(messageType)) {
			action = "com.allalor.android.gcm.ACTION_GCM_ERROR";
		} else if ("deleted_messages".equals(messageType)) {
			action = "com.allalor.android.gcm.ACTION_GCM_MESSAGES_DELETED";
		}
		Intent broadcast = new Intent(action);
		broadcast.setPackage(getPackageName());
		broadcast.putExtra("extra_message_value", intent);
		sendOrderedBroadcast(broadcast, null, new PushResultReceiver(), null,
				Activity.RESULT_OK, null, null);
		// IntentService runs this off the main thread, one intent at a time.
		PBCacheCleanerReceiver.completeWakefulIntent(intent);
	}
}

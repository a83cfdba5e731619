/*
 * Handles the end of the push broadcast. If the result code is still OK and the action is the push
 * action, PushMessage parses the message extra and calls onParsed back. onParsed picks the screen
 * to open by message type, wraps it in a back stack and posts a status-bar notification. The
 * context field carries the application context from onReceive to onParsed, so onReceive must set
 * it before parsing starts.
 */
package com.allalor.android.services;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.MessagesActivity;
import com.allalor.android.fragment.notification.NotificationIntents;
import com.allalor.android.gcm.notification.NotificationPushMessage;
import com.allalor.android.gcm.notification.PushMessage;
import com.allalor.android.gcm.notification.PushParseListener;
import com.allalor.android.gcm.notification.TalkPushMessage;

/**
 * Last receiver of a push broadcast: when no open screen took the push (the result stays OK), it
 * is parsed and posted as a status-bar notification whose tap opens the chat or the
 * notification's target.
 */
final class PushResultReceiver extends BroadcastReceiver implements PushParseListener {

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Screens that handle the push themselves change the ordered broadcast's result code, so
		// anything but OK means the push was already taken.
		if (getResultCode() != Activity.RESULT_OK
				|| !"com.allalor.android.gcm.ACTION_GCM_MESSAGE_RECEIVED".equals(intent.getAction())) {
			return;
		}
		this.context = context.getApplicationContext();
		PushMessage.startParsing(this.context, null,
				(Intent) intent.getParcelableExtra("extra_message_value"), this);
	}

	@Override
	public void onParsed(PushMessage message) {
		Intent target = null;
		// 1: talk message, 2: notification
		if (message.getType() == 1) {
			target = new Intent(context, MessagesActivity.class);
			target.putExtras(((TalkPushMessage) message).extras);
		} else if (message.getType() == 2) {
			target = NotificationIntents.buildIntent(context, ((NotificationPushMessage) message).info);
		}
		// Reached for any other type, and when buildIntent gives null.
		if (target == null) {
			// A notification without a target of its own opens the notifications section.
			target = new Intent(context, AllalorActivity.class);
			target.putExtra("extra_section", 1);
		}
		// The request code is the message type, so talks and notifications keep separate pending
		// intents. FLAG_UPDATE_CURRENT passes a newer push's extras to the existing intent of the
		// same type. The parent stack makes back navigation go through the target's parents.
		PendingIntent contentIntent = TaskStackBuilder.create(context)
				.addNextIntentWithParentStack(target)
				.getPendingIntent(message.getType(),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// The notification id is also the type, so a new push replaces the one shown for its type
		// instead of adding another. Auto-cancel removes it on tap.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_pb_launcher_mono)
				.setContentTitle(message.getTitle())
				.setContentText(message.getText())
				.setAutoCancel(true)
				.setContentIntent(contentIntent);
		if (message.getImage() != null) {
			builder.setLargeIcon(message.getImage());
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(message.getType(), builder.build());
	}
}

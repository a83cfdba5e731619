/*
 * Turns geofence transitions into status-bar notifications. Location services start it through the
 * PendingIntent that GeofenceManager registers. onStartCommand reads the transition and, for
 * enter, exit or dwell, rebuilds the triggering geofences to get their request ids, which are
 * event ids. Several ids give one summary notification with their count. A single id is looked up
 * locally through EventLoadTask and ServiceLookupCallback, falling back to a server fetch answered
 * by ServiceResponseCallback, and both routes end in showNotification with the event, which posts
 * it and stops the service.
 */
package com.allalor.android.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.internal.ParcelableGeofence;
import com.google.android.gms.location.Geofence;
import com.dradania.android.restful.service.RestfulManager;
import com.allalor.android.AllalorApp;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.events.EventApi;
import com.allalor.android.event.model.EventList;
import com.allalor.android.fragment.events.EventLoadTask;

import java.io.File;
import java.util.ArrayList;

public class GeofenceService extends Service {

	RestfulManager restfulManager;

	EventApi queryBuilder;

	ServiceResponseCallback responseCallback;

	private String token;

	@Override
	public void onCreate() {
		super.onCreate();
		this.restfulManager = AllalorApp.initRestfulManager(this);
		// token is never assigned in this class, so EventApi receives the field's default null.
		this.queryBuilder = new EventApi(this, this.token);
		this.responseCallback = new ServiceResponseCallback(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// A sticky restart brings no intent, and so no transition.
		if (intent == null) {
			stopSelf();
		} else if (intent.hasExtra("gms_error_code")) {
			// Error
			intent.getIntExtra("gms_error_code", -1);
		} else {
			int geoFenceTransition = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);

			// Only enter (1), exit (2) and dwell (4) transitions are handled
			if (geoFenceTransition != -1
				 && (geoFenceTransition != 1
						&& geoFenceTransition != 2 && geoFenceTransition != 4)) {
				// For example transition 3 becomes -1 here, so the block below is skipped and
				// nothing is posted.
				geoFenceTransition = -1;
			}

			if (geoFenceTransition == 1
				 || geoFenceTransition == 2
				 || geoFenceTransition == 4) {
				// The extra holds byte arrays. Each one goes through ParcelableGeofence.fromBytes in list order, so
				// eventIds keeps the trigger order.
				ArrayList serializedList = (ArrayList) intent
						.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
				ArrayList triggerList;
				if (serializedList == null) {
					triggerList = null;
				} else {
					triggerList = new ArrayList(serializedList.size());
					for (byte[] bytes : (ArrayList<byte[]>) serializedList) {
						triggerList.add(ParcelableGeofence.fromBytes(bytes));
					}
				}
				// A transition without a geofence list has no event ids.
				String[] eventIds = new String[triggerList == null ? 0 : triggerList.size()];
				for (int i = 0; i < eventIds.length; i++) {
					eventIds[i] = ((Geofence) triggerList.get(i)).getRequestId();
				}

				if (eventIds.length > 1) {
					// Multiple events
					showNotification(eventIds, null);
				} else if (eventIds.length == 1) {
					String eventId = eventIds[0];
					// The single-event message needs the event's details, so the event is loaded
					// first; with no ids nothing is posted.
					EventLoadTask eventLoad = new EventLoadTask(new ServiceLookupCallback(this, eventId), eventId);
					eventLoad.execute();
				}
			}
		}

		// START_STICKY lets the system restart the service with a null intent, which the first
		// branch stops.
		return START_STICKY;
	}

	/**
	 * A non-null eventIds selects the summary text with their count; otherwise event must be
	 * non-null, since its name and checkers are read. Notification id 0 makes each new post
	 * replace the last one.
	 */
	final void showNotification(String[] eventIds, EventList event) {
		Intent notificationIntent = new Intent(getApplicationContext(), AllalorActivity.class);
		notificationIntent.putExtra("extra_section", 0);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// The parent stack makes Back from AllalorActivity go to its declared parent instead of
		// leaving the app.
		stackBuilder.addParentStack(AllalorActivity.class);

		String title;
		String message;
		if (eventIds != null) {
			title = this.getString(R.string.title_many_notification_geofence);
			message = this.getString(R.string.desc_many_notification_geofence, eventIds.length);
		} else {
			title = event.name;
			// The checker count picks the wording: 0 and 1 have their own strings, and for example
			// 3 uses the general string filled with 3 and the event name.
			if (event.checkers == 0) {
				message = this.getString(R.string.desc_one_no_checkers_notification_geofence, event.name);
			} else if (event.checkers == 1) {
				message = this.getString(R.string.desc_one_one_checker_notification_geofence, event.name);
			} else {
				message = this.getString(R.string.desc_one_notification_geofence, event.checkers, event.name);
			}

		}

		stackBuilder.addNextIntent(notificationIntent);

		PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder
					 .setSmallIcon(R.drawable.ic_pb_launcher_mono)
					 .setContentTitle(title)
					 .setContentText(message)
					.setAutoCancel(true)
			 .setContentIntent(notificationPendingIntent);

		if (event != null) {
			// The picture is looked up as a file in the events directory. decodeFile returns null
			// when it is missing or undecodable, which drops to the launcher bitmap with big-text
			// style.
			File file = new File(EventList.getEventsDirectory(), EventList.columnName(event.listId, event.hasActiveAds()));
			Bitmap largeIcon = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (largeIcon != null) {
				builder.setLargeIcon(largeIcon).setStyle(
						new NotificationCompat.BigPictureStyle().bigPicture(largeIcon).setBigContentTitle(title)
								.setSummaryText(message));

			}else {
				largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_pb_launcher_notification);
				builder.setLargeIcon(largeIcon).setStyle(
						new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title)
								.setSummaryText("Allalor"));
			}
		}else{
			Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_pb_launcher_notification);
			builder.setLargeIcon(largeIcon).setStyle(
					new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title)
							.setSummaryText("Allalor"));
		}
		// Android reads the pattern as alternating off and on durations in ms, starting with off:
		// wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s.
		long[] vibrationPattern = new long[]{1000L, 1000L, 1000L, 1000L, 1000L};
		builder.setVibrate(vibrationPattern);
		// Red light, 3 s on and 3 s off.
		builder.setLights(0xFFFF0000, 3000, 3000);

		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, builder.build());

		// Either path that reaches the notification ends the service here.
		this.stopSelf();

	}

}

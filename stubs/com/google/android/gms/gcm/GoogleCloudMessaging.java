// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (com.google.android.gms.gcm): registration on this device, and push delivery as the device does it.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public final class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The messaging client of this application. */
	public static GoogleCloudMessaging getInstance(Context context) {
		// A new client on each call, unlike GCM, which hands out one shared instance.
		return new GoogleCloudMessaging(context);
	}

	/** Registers for pushes from senderId and returns the registration id; no network is used. */
	public String register(String senderId) throws IOException {
		if (senderId == null || senderId.isEmpty()) {
			throw new IOException("INVALID_SENDER");
		}
		return "reg:" + context.getPackageName() + ":" + senderId;
	}

	/**
	 * Delivers a push the way the device does: an ordered broadcast with action
	 * com.google.android.c2dm.intent.RECEIVE to the app's own receivers, carrying message_type
	 * ("gcm" for a message, "deleted_messages", "send_error") and the message's "push" extra.
	 */
	public static void deliver(Context context, String messageType, String push) {
		final Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("message_type", messageType);
		if (push != null) {
			intent.putExtra("push", push);
		}
		context.sendOrderedBroadcast(intent, null);
	}
}

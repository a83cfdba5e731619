package com.allalor.android.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives a push from the device's messaging service and hands it to PBCacheCleanerService,
 * keeping the device awake until the service is done with it.
 */
public class PBCacheCleanerReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent push = new Intent(intent);
		push.setComponent(new ComponentName(context.getPackageName(),
				PBCacheCleanerService.class.getName()));
		startWakefulService(context, push);
	}
}

package com.allalor.android.services;

import android.app.IntentService;
import android.content.Intent;

public class PBCacheCleanerService extends IntentService {

	public PBCacheCleanerService() {
		super("PBCacheCleanerService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// All work goes to the receiver's static a. IntentService runs it off the main thread, one
		// intent at a time.
		PBCacheCleanerReceiver.a(intent);
	}
}

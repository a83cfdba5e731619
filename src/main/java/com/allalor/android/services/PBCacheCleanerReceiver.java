package com.allalor.android.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.a.i;

/**
 * onReceive is empty, so broadcasts delivered here do nothing.
 */
public class PBCacheCleanerReceiver extends i {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}

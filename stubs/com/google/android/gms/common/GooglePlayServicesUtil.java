// Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common): the availability check against the device's Play services state.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	/** The device's Play services status: 0 when available (the default), else an error code. */
	public static volatile int status = 0;

	private GooglePlayServicesUtil() {
	}

	/** The availability check: 0 means Play services are available. */
	public static int isGooglePlayServicesAvailable(Context context) {
		// Returns the settable status field, unlike Play services, which checks the device's
		// installed Play services app.
		return status;
	}

	/** Whether the user can fix the error: 1 missing, 2 update required, 3 disabled. */
	public static boolean isUserRecoverableError(int code) {
		return code == 1 || code == 2 || code == 3;
	}

	/** The dialog that tells the user how to fix the error. */
	public static Dialog getErrorDialog(int code, Activity activity) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services are not available (" + code + ")")
				.setPositiveButton(android.R.string.ok, null).create();
	}
}

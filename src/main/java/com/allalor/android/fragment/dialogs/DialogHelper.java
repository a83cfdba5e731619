/*
 * The three public entry points all call show, so they behave the same way and only style chooses
 * the duration. For example, style 2 gives LENGTH_SHORT, while 0, 1 or any other value gives
 * LENGTH_LONG.
 */
package com.allalor.android.fragment.dialogs;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a short message over the given screen. Style 2 marks news of work in progress, which
 * stays up for less time; the other styles are errors. A screen that is gone or finishing shows
 * nothing.
 */
public final class DialogHelper {

	private DialogHelper() {
	}

	public static void show(Activity activity, String message, int style) {
		// A null or finishing activity gets no toast, so a message that arrives late after the
		// screen has closed is dropped.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Toast.makeText(activity, message, style == 2 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	public static void showMessage(Activity activity, String message, int style) {
		show(activity, message, style);
	}

	public static void showError(Activity activity, String message, int style) {
		show(activity, message, style);
	}

	public static void showDialog(Activity activity, String message, int style) {
		show(activity, message, style);
	}
}

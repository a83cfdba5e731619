/*
 * Implemented by the activity that holds the banner; PBTopDialogFragment keeps it only while
 * attached.
 */
package com.allalor.android.fragment.dialogs.topdialog;

/**
 * The host of PBTopDialogFragment: told when the banner is closed and when it is tapped.
 */
public interface TopDialogListener {

	public void onDialogDismissed();

	public void onTopDialogAction(TopDialogMessage message);
}

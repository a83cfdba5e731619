/*
 * Called when the info dialog's accept button is pressed; receives that dialog so it can dismiss
 * it.
 */
package com.allalor.android.fragment.dialogs;

public interface InfoMessageCallback {

	public void onAccepted(InfoMessageDialogFragment fragment);
}

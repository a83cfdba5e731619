/*
 * Told when a nickname is accepted, and when the nickname dialog detaches.
 */
package com.allalor.android.fragment.dialogs;

public interface NickDialogListener {

	public void onNickSet();

	public void onDismissed();
}

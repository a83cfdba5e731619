/*
 * Handles the info dialog's accept button: a callback, when set, decides what happens; otherwise
 * the dialog closes itself.
 */
package com.allalor.android.fragment.dialogs;

import android.view.View;

final class InfoMessageClickListener
	implements View.OnClickListener {

	final InfoMessageDialogFragment fragment;

	InfoMessageClickListener(InfoMessageDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// With a callback set, the dialog stays open unless the callback dismisses the fragment it
		// receives.
		if (fragment.listener != null) {
			fragment.listener.onAccepted(fragment);
		} else {
			fragment.dismiss();
		}
	}
}

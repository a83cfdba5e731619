/*
 * Shows a frameless waiting dialog that cannot be cancelled, with an optional message passed in
 * the arguments Bundle; it has no code of its own to close itself.
 */
package com.allalor.android.fragment.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalor.android.R;

public final class WaitingDialogFragment
	extends DialogFragment {

	public static WaitingDialogFragment newInstance(String message) {
		final WaitingDialogFragment fragment = new WaitingDialogFragment();
		final Bundle args = new Bundle();
		args.putString("extra_message", message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.FullDialog);
		// Back presses and touches outside the dialog do not close it.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		final View rootView =
			inflater.inflate(
				R.layout.dialog_fragment_waiting,
				null, false);

		// Asign message
		final String message = getArguments().getString("extra_message");
		// A message that is null, empty or the literal text "null" in any case keeps the layout's
		// own text; newInstance(String.valueOf(obj)) with a null obj therefore shows that default.
		if (message != null
		 && !message.isEmpty()
		 && !message.equalsIgnoreCase("null")) {
			((TextView) rootView.findViewById(R.id.tvWaitingDialogFragment))
				.setText(message);
		}

		return rootView;
	}
}

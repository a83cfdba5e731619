/*
 * Shows a frameless dialog with a message and one accept button. newInstance puts both texts in
 * the arguments Bundle and the callback in a field, so the Bundle never carries the callback.
 * onCreate reads the texts back and uses default strings in their place. onCreateView inflates the
 * layout, hooks the button to InfoMessageClickListener and writes the texts through
 * updateCallback.
 */
package com.allalor.android.fragment.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.allalor.android.R;

public final class InfoMessageDialogFragment
	extends DialogFragment {

	////////////////////////////////////////////////////////////////////////////

	private String message;
	private String buttonText;

	/**
	 * Both views are assigned in onCreateView and stay null before it, which updateCallback
	 * checks.
	 */
	private TextView messageView;
	private Button acceptButton;

	////////////////////////////////////////////////////////////////////////////

	InfoMessageCallback listener;

	public static InfoMessageDialogFragment newInstance(String message, String acceptButtonMessage, InfoMessageCallback callback) {
		final InfoMessageDialogFragment fragment = new InfoMessageDialogFragment();
		fragment.listener = callback;
		final Bundle args = new Bundle();
		args.putString("extra_message", message);
		args.putString("extra_button", acceptButtonMessage);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null or empty text falls back to its default string, so newInstance("", null, cb)
		// shows both default message and default button label.
		this.message =getArguments().getString("extra_message");
		if (message == null || message.isEmpty()) {
			message = getActivity().getString(R.string.tv_default_info_dialog_fragment);
		}
		this.buttonText =getArguments().getString("extra_button");
		if (buttonText == null || buttonText.isEmpty()) {
			buttonText = getActivity().getString(R.string.bt_default_info_dialog_fragment);
		}

		setStyle(STYLE_NO_FRAME, R.style.FullDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Color 0 is fully transparent, so only the inflated layout is drawn.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		final View rootView =
			inflater.inflate(
				R.layout.dialog_fragment_info_message,
				null, false);
		acceptButton =
			(Button) rootView.findViewById(R.id.btAcceptInfoMessageDialogFragment);
		acceptButton.setOnClickListener(new InfoMessageClickListener(this));

		messageView =
			(TextView) rootView.findViewById(R.id.tvInfoMessageDialogFragment);

		// Runs after both views exist so the texts reach them; the arguments passed are this
		// fragment's own fields.
		updateCallback(message, buttonText, listener);

		return rootView;
	}

	////////////////////////////////////////////////////////////////////////////

	private void updateCallback(String message, String buttonText, InfoMessageCallback listener) {
		if (message != null) {
			this.message = message;
			if (messageView != null) {
				messageView.setText(message);
			}
		}
		if (buttonText != null) {
			this.buttonText = buttonText;
			if (acceptButton != null) {
				acceptButton.setText(buttonText);
			}
		}
		if (listener != null) {
			this.listener = listener;
		}
	}
}

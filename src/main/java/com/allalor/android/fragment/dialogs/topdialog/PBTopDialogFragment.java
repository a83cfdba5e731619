/*
 * Hosts the top banner as a fragment. The host stores a TopDialogMessage in message, and the
 * TopDialogView built in onCreateView shows it and sends taps through listener. listener is the
 * activity only while attached and only if it implements TopDialogListener. messageView exists
 * only between onCreateView and onDestroyView.
 */
package com.allalor.android.fragment.dialogs.topdialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Banner at the top of every screen that shows the last push. The host sets message and, once the
 * view exists, calls messageView.showMessage; a tap hands the message to the host.
 */
public final class PBTopDialogFragment extends Fragment {

	public TopDialogMessage message;
	public TopDialogView messageView;
	TopDialogListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement TopDialogListener leaves listener null, and the view
		// then ignores every tap.
		if (activity instanceof TopDialogListener) {
			listener = (TopDialogListener) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		messageView = new TopDialogView(getActivity(), this);
		// A message set before the view exists is shown here; one set later needs a showMessage
		// call from the host.
		if (message != null) {
			messageView.showMessage(message);
		}
		return messageView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulled so the host can tell there is no view to update; it must check for null before
		// calling showMessage.
		messageView = null;
	}
}

/*
 * Hosts the nickname form: a text field, an error line, a progress bar and a send button. onAttach
 * builds the RestfulManager, request factory and NickRequestCallback, and reattaches the callback
 * to any query tracked by queryId. onCreateView inflates the views and gives the button a
 * NickClickListener, which sends the request. The package-visible fields are state shared with the
 * click listener and the callback. onDetach tells the listener the dialog went away and unhooks
 * the query.
 */
package com.allalor.android.fragment.dialogs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradania.android.restful.service.RestfulManager;
import com.allalor.android.AllalorApp;
import com.allalor.android.R;
import com.allalor.android.api2.UserApiService;

public final class NickDialogFragment
	extends DialogFragment {

	////////////////////////////////////////////////////////////////////////////

	private Button sendButton;
	/**
	 * Read and written by NickClickListener and NickRequestCallback; all stay null until
	 * onCreateView.
	 */
	EditText nickField;
	TextView errorView;
	ProgressBar progressBar;

	////////////////////////////////////////////////////////////////////////////

	NickRequestCallback callback;
	RestfulManager restfulManager;
	UserApiService requestFactory;
	/**
	 * Non-null while a set-nick query is tracked; it blocks further sends until
	 * NickRequestCallback clears it.
	 */
	String queryId;
	/**
	 * Set only by newInstance, since the arguments Bundle carries nothing; every user null-checks
	 * it first.
	 */
	NickDialogListener listener;

	public static NickDialogFragment newInstance(NickDialogListener listener) {
		final NickDialogFragment fragment = new NickDialogFragment();
		fragment.listener = listener;
		final Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.FullDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		final View rootView =
			inflater.inflate(
				R.layout.dialog_fragment_nick,
				null, false);
		nickField = (EditText) rootView.findViewById(R.id.etNickNickDialogFragment);
		errorView = (TextView) rootView.findViewById(R.id.tvErrorNickDialogFragment);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pbLoadingNickDialogFragment);
		sendButton = (Button) rootView.findViewById(R.id.btSendNickDialogFragment);
		sendButton.setOnClickListener(new NickClickListener(this));

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		restfulManager = AllalorApp.initRestfulManager(activity);
		requestFactory = new UserApiService(activity);
		callback = new NickRequestCallback(this);
		// Each attach builds a new callback and hands it to the tracked query, keeping the id
		// returned.
		queryId = restfulManager.updateQueryCallbacks(queryId, callback, callback, null);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// onDismissed fires on a detach whatever the request's outcome. The listener is then
		// dropped, so it is told at most once per instance.
		if (listener != null) {
			listener.onDismissed();
		}
		listener = null;
		queryId = restfulManager.removeQueryCallbacks(queryId);
	}
}

/*
 * Shows a non-cancelable progress dialog while a logout request runs through RestfulManager.
 * onAttach builds the manager, request factory and LogoutRequestCallback, and hands the callback
 * to any query already tracked by queryId. onCreateView then starts the logout query, but only
 * when no id is held. The callback shows the request's progress and starts LogoutTask, which
 * reports the result to the listener. onDetach removes the query's callbacks and keeps the id it
 * gets back.
 */
package com.allalor.android.fragment.dialogs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradania.android.restful.service.RestfulManager;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.AppHelper;
import com.allalor.android.AllalorApp;
import com.allalor.android.R;
import com.allalor.android.api2.UserApiService;

import java.net.MalformedURLException;

public final class LogoutDialogFragment
	extends DialogFragment {

	////////////////////////////////////////////////////////////////////////////

	TextView messageView;
	ProgressBar progressBar;

	////////////////////////////////////////////////////////////////////////////

	private LogoutRequestCallback callback;
	private RestfulManager restfulManager;
	/**
	 * Id of the logout query in RestfulManager; it is null until a query is started, and is
	 * replaced by whatever updateQueryCallbacks or removeQueryCallbacks return.
	 */
	private String queryId;
	private UserApiService requestFactory;

	LogoutListener listener;

	public static LogoutDialogFragment newInstance(LogoutListener listener) {
		final LogoutDialogFragment fragment = new LogoutDialogFragment();
		// Stays non-cancelable until LogoutTask.onPostExecute turns cancelling back on.
		fragment.setCancelable(false);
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
				R.layout.dialog_fragment_logout,
				null, false);
		messageView = (TextView) rootView.findViewById(R.id.tvMsgLogoutFragmentDialog);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pbLogoutFragmentDialog);

		// Starts the request only when no query id is held, so a rebuilt view does not send a
		// second logout. If the URL is malformed, queryId stays null and no request starts.
		if (queryId == null) {
			try {
				final String registrationId = AppHelper.getRegistrationId(getActivity());
				final ServiceQuery logout = requestFactory.logout(registrationId, callback);
				queryId = restfulManager.addQuery(logout);
			}
			catch (MalformedURLException e) {
				// Too Bad...
			}
		}
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so the manager, factory and callback all exist by the
		// time the query is built.
		restfulManager = AllalorApp.initRestfulManager(getActivity());
		requestFactory = new UserApiService(activity);
		callback = new LogoutRequestCallback(this, activity);
		// Each attach makes a new callback and hands it to the tracked query, then stores the id
		// returned.
		queryId = restfulManager.updateQueryCallbacks(queryId, callback, callback, null);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		queryId = restfulManager.removeQueryCallbacks(queryId);
	}
}

/*
 * Base for fragments. On attach it fetches the shared RestfulManager and keeps the host as an
 * ActivityCallback when the host implements it; on detach it drops that reference.
 */
package com.allalor.android;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.dradania.android.restful.service.RestfulManager;
import com.allalor.android.activities.AllalorActivity;

public class BaseFragment extends Fragment {

	public RestfulManager restfulManager;
	private String cachedProfileData;
	public ActivityCallback listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Init restful manager..
		restfulManager = AllalorApp.initRestfulManager(this.getActivity());

		if (activity instanceof ActivityCallback) {
			listener = (ActivityCallback) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	public void onStatusChanged(String accessToken) {
	}

	/**
	 * Does nothing unless the host is an AllalorActivity.
	 */
	public final void finishHostActivity() {
		if (this.getActivity() instanceof AllalorActivity) {
			((AllalorActivity) getActivity()).onFinishRequested();
		}
	}

	/**
	 * Reads account_profile_data through AppHelper once and reuses it; a null or empty cached
	 * value is read again on every call.
	 */
	public final String getCachedProfileData(Context context) {
		if ((cachedProfileData == null) || (cachedProfileData.isEmpty())) {
			cachedProfileData = AppHelper.getProfileData(context);
		}
		return cachedProfileData;
	}
}

package com.allalor.android.fragment.userlist;

import android.app.Activity;
import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.R;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.request.BooleanCallbackRequest;
import com.allalor.android.fragment.dialogs.DialogHelper;

/**
 * Handles the check-in request sent with a clue.
 */
final class ClueRequestCallback extends BooleanCallbackRequest
{
	final CheckedInUsersFragment fragment;

	public ClueRequestCallback(CheckedInUsersFragment fragment, Context context)
	{
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void onResult(boolean error)
	{
		// The OK result tells the calling activity that a clue was sent. Clearing the key lets
		// onClueSent start another request.
		if (!error)
			fragment.getActivity().setResult(Activity.RESULT_OK);
		fragment.checkInQueryKey = null;
	}

	@Override
	public void onSpecificError(ErrorHandler error)
	{
		// Both error paths show the same generic message and leave checkInQueryKey as it is.
		DialogHelper
				.show(fragment.getActivity(),
						fragment.getString(R.string.error_generic),
						0);
	}

	@Override
	public void onGenericError(Exception exception)
	{
		DialogHelper
				.show(fragment.getActivity(),
						fragment.getString(R.string.error_generic),
						0);
	}

	@Override
	public void onPreRequestCallback(ApiRequest request)
	{
		super.onPreRequestCallback(request);
		// The sending message appears before the request goes out.
		DialogHelper
				.show(fragment.getActivity(),
						fragment
								.getString(R.string.msg_sending_clue_user_list_checked_in_event_fragment),
						2);
	}

}

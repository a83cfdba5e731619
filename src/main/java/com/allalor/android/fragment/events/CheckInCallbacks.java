/*
 * Reports one check-in request back to EventListFragment. Before the request starts, a waiting
 * dialog replaces any earlier one. When it ends, checkInQueryId is cleared and the dialog
 * dismissed. Success opens EventDetailsActivity for eventId with request code 2022, and an error
 * shows the fragment's load error. rowId and eventId are read only when the result arrives, so
 * they must name the event by then.
 */
package com.allalor.android.fragment.events;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.activities.EventDetailsActivity;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.fragment.dialogs.WaitingDialogFragment;
import com.allalor.android.request.BooleanCallbackRequest;

/**
 * Check-in callback of the check-in list. rowId and eventId are the row id and the event id
 * checked in at. A check-in opens the event on its checked-in tab, where a clue can be sent.
 */
final class CheckInCallbacks extends BooleanCallbackRequest {

	final EventListFragment fragment;
	long rowId;
	String eventId;

	CheckInCallbacks(EventListFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void onPreRequestCallback(ApiRequest request) {
		super.onPreRequestCallback(request);
		fragment.dismissProgressDialog();
		// Dismissing first means progressDialog holds at most one waiting dialog.
		fragment.progressDialog = WaitingDialogFragment.newInstance(null);
		fragment.progressDialog.show(fragment.getFragmentManager(), "checkin_progress");
	}

	/** The flag is the error flag of the finished request. */
	@Override
	public void onResult(boolean hasError) {
		fragment.checkInQueryId = null;
		fragment.dismissProgressDialog();
		if (!hasError && fragment.getActivity() != null) {
			fragment.startActivityForResult(EventDetailsActivity.createIntent(fragment.getActivity(), eventId, 3), 2022);
		}
	}

	@Override
	public void onSpecificError(ErrorHandler error) {
		fragment.showLoadError();
	}

	@Override
	public void onGenericError(Exception e) {
		fragment.showLoadError();
	}
}

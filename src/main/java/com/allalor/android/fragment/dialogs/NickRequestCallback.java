/*
 * Reflects the set-nick request's state in NickDialogFragment. Before the request it shows the
 * progress bar and hides the error line, and the error handlers write the message. onFinished
 * clears the query id, then either notifies the listener and closes the dialog, or shows a toast
 * and the error line.
 */
package com.allalor.android.fragment.dialogs;

import android.view.View;
import android.widget.Toast;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.R;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.callback2.FinishedCallback;

final class NickRequestCallback
	extends FinishedCallback {

	////////////////////////////////////////////////////////////////////////////

	final NickDialogFragment fragment;

	////////////////////////////////////////////////////////////////////////////

	NickRequestCallback(NickDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFinished(boolean isError) {
		// Clearing the id first lets NickClickListener send again after an error.
		fragment.queryId = null;
		if (fragment.progressBar != null) {
			fragment.progressBar.setVisibility(View.GONE);
		}
		if (!isError) {
			if (fragment.listener != null) {
				fragment.listener.onNickSet();
			}
			fragment.dismiss();
		} else {
			Toast.makeText(fragment.getActivity(),
					fragment.getActivity().getString(R.string.msg_error_nick_nick_dialog_fragment),
					Toast.LENGTH_LONG
				).show();
			// The error handlers below have already set the text (423 has its own).
			fragment.errorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSpecificError(ErrorHandler errorHandler) {
		// HTTP 423 gets its own message; any other code, 400 for instance, gets the generic nick
		// error.
		final int error =
			(errorHandler.httpCode == 423)
						? R.string.error_423_nick_dialog_fragment
						: R.string.error_nick_dialog_fragment;
		fragment.errorView.setText(error);
		fragment.errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onGenericError(Exception ex) {
		fragment.errorView.setText(R.string.error_nick_dialog_fragment);
		fragment.errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPreRequestCallback(ApiRequest request) {
		super.onPreRequestCallback(request);
		// The progress bar is null-checked but errorView is not, so these callbacks expect the
		// view to exist.
		if (fragment.progressBar != null) {
			fragment.progressBar.setVisibility(View.VISIBLE);
		}
		fragment.errorView.setVisibility(View.GONE);
	}
}

/*
 * Links the logout request to its dialog. Before the request is sent it shows the session message,
 * and when ready it starts LogoutTask for local cleanup. Specific and generic errors are ignored.
 */
package com.allalor.android.fragment.dialogs;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.R;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.callback2.ReadyCallback;

final class LogoutRequestCallback extends ReadyCallback {

	final LogoutDialogFragment dialog;

	public LogoutRequestCallback(LogoutDialogFragment dialog, Context context) {
		super(context);
		this.dialog = dialog;
	}

	@Override
	public void onReady() {
		// Each call starts a new task, using the context given to the constructor.
		final LogoutTask task = new LogoutTask(dialog, context);
		task.execute();
	}

	@Override
	public void onPreRequestCallback(ApiRequest request) {
		super.onPreRequestCallback(request);
		dialog.messageView.setText(R.string.tv_session_logout_dialog_fragment);
	}

	@Override
	public void onSpecificError(ErrorHandler errorHandler) {
		// Nothing
	}

	@Override
	public void onGenericError(Exception ex) {
		// Nothing
	}
}

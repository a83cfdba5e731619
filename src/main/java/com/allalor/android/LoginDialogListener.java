/*
 * Handles acceptance of the dialog that showLoginRequired shows: it starts the login screen for a
 * result, then dismisses the dialog.
 */
package com.allalor.android;

import com.allalor.android.fragment.dialogs.InfoMessageCallback;
import com.allalor.android.fragment.dialogs.InfoMessageDialogFragment;

final class LoginDialogListener implements InfoMessageCallback {
  final BaseActionBarActivity mActivity;
  
  LoginDialogListener(BaseActionBarActivity activity) {
    mActivity = activity;
  }
  
  @Override
  public final void onAccepted(InfoMessageDialogFragment dialog) {
    mActivity.startLogin();
    dialog.dismiss();
  }
}

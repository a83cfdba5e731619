package com.allalor.android;

import com.allalor.android.fragment.dialogs.InfoMessageCallback;
import com.allalor.android.fragment.dialogs.InfoMessageDialogFragment;

final class LoginDialogListener implements InfoMessageCallback {
  final BaseActionBarActivity mActivity;
  
  LoginDialogListener(BaseActionBarActivity paramBaseActionbarActivity) {
    mActivity = paramBaseActionbarActivity;
  }
  
  @Override
  public final void onAccepted(InfoMessageDialogFragment paramInfoMessageDialogFragment) {
    mActivity.startLogin();
    paramInfoMessageDialogFragment.dismiss();
  }
}

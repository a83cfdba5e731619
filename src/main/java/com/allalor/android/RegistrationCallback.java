package com.allalor.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allalor.android.api.callback2.RequestCallbackBase;

final class RegistrationCallback extends RequestCallbackBase {
  final RegisterDeviceTask mCallback;
  
  RegistrationCallback(RegisterDeviceTask paramAsyncTask, String paramString, Context paramContext) {
    super(paramString, paramContext);
    mCallback = paramAsyncTask;
  }
  
  @Override
  public final void deliverResult(boolean paramBoolean, String paramString) {
    if ((!paramBoolean) && (paramString != null) && (!paramString.isEmpty())) {
      BaseActionBarActivity activity = mCallback.mActivity;
      if (activity != null) {
        SharedPreferences.Editor localEditor;
        localEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        localEditor.putString("registration_id", paramString);
        localEditor.commit();
        int i = AppHelper.getVersionCode(activity);
        localEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        localEditor.putInt("appVersion", i);
        localEditor.commit();
      }
    }
  }
}

/*
 * Receives the result of the device registration POST. On success with a non-empty id, it stores
 * registration_id and the current appVersion in default preferences. AppHelper.getRegistrationId
 * returns that id only while the stored version matches the running version code.
 */
package com.allalor.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allalor.android.api.callback2.RequestCallbackBase;

final class RegistrationCallback extends RequestCallbackBase {
  final RegisterDeviceTask mTask;
  
  RegistrationCallback(RegisterDeviceTask task, String registrationId, Context context) {
    super(registrationId, context);
    mTask = task;
  }
  
  @Override
  public final void deliverResult(boolean error, String registrationId) {
    // Errors and null or empty ids leave preferences unchanged, so a later onCreate registers
    // again.
    if ((!error) && (registrationId != null) && (!registrationId.isEmpty())) {
      BaseActionBarActivity activity = mTask.mActivity;
      if (activity != null) {
        SharedPreferences.Editor editor;
        editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putString("registration_id", registrationId);
        editor.commit();
        int versionCode = AppHelper.getVersionCode(activity);
        editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putInt("appVersion", versionCode);
        editor.commit();
      }
    }
  }
}

/*
 * Registers the device for push messages off the UI thread, then reports the registration id to
 * the server. doInBackground obtains the id from Google Cloud Messaging, but only when an access
 * token and a stored profile exist. onPostExecute, on the UI thread, builds a POST through
 * UserApiService and queues it on the activity's RestfulManager. RegistrationCallback stores the
 * id and app version only when the server call succeeds, so after a failure the next onCreate
 * tries again.
 */
package com.allalor.android;

import android.os.AsyncTask;

import com.dradania.android.restful.request.ApiStringBodyRequest;
import com.dradania.android.restful.response.ApiEmptyResponse;
import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.api2.LogoutBody;
import com.allalor.android.api2.UserApiService;
import com.allalor.android.user.model.UserDetails;

import java.io.IOException;
import java.net.MalformedURLException;

final class RegisterDeviceTask extends AsyncTask {
  final BaseActionBarActivity mActivity;
  
  RegisterDeviceTask(BaseActionBarActivity activity) {
    mActivity = activity;
  }
  
  @Override
  protected final Object doInBackground(Object... params) {
    return fetchGcmToken();
  }
  @Override
  protected final void onPostExecute(Object result) {
    String registrationId = (String) result;
    // Null when there is no session or profile, or when the register call failed.
    if (registrationId == null) {
    	return;
    }
    
    UserApiService userService = new UserApiService(mActivity);
    try {
      AppHelper.getProfile(mActivity);
      
      RegistrationCallback cb = new RegistrationCallback(this, registrationId, mActivity);
      LogoutBody body = new LogoutBody(userService, registrationId, (byte) 0);
      ApiStringBodyRequest request = new ApiStringBodyRequest("https://api.app.example/users/devices", "POST", "application/json", body, cb);
      ApiEmptyResponse response = new ApiEmptyResponse();
      
      ServiceQuery query = userService.executeRequest(request, response, null, 2);
      if (query == null) {
        return;
      }
      mActivity.restfulManager.addQuery(query);
    }
    catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }
  
  private String fetchGcmToken() {
    String accessToken = AppHelper.getAccessToken(mActivity);
    String gcmProjectNumber = "YOUR_GCM_SENDER_ID";
    if ((accessToken == null) || (accessToken.isEmpty())) {
      return null;
    }
    
    UserDetails profile = AppHelper.getProfile(mActivity);
    if (profile == null) {
      return null;
    }
    
    String registrationId = null;
    try {
      // Reuses the client created in onCreate, creating one if it is still null.
      if (mActivity.gcmClient == null) {
        mActivity.gcmClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(mActivity);
      }
      registrationId = mActivity.gcmClient.register(gcmProjectNumber);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return registrationId;
  }
}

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
  
  RegisterDeviceTask(BaseActionBarActivity paramActivity) {
    mActivity = paramActivity;
  }
  
  @Override
  protected final Object doInBackground(Object... paramArrayOfVoid) {
    String str = fetchGcmToken();
    return str;
  }
  @Override
  protected final void onPostExecute(Object paramObject) {
    String str = (String) paramObject;
    if (str == null) {
    	return;
    }
    
    UserApiService m = new UserApiService(mActivity);
    try {
      AppHelper.getProfile(mActivity);
      
      RegistrationCallback cb = new RegistrationCallback(this, str, mActivity);
      LogoutBody body = new LogoutBody(m, str, (byte) 0);
      ApiStringBodyRequest r = new ApiStringBodyRequest("https://api.app.example/users/devices", "POST", "application/json", body, cb);
      ApiEmptyResponse response = new ApiEmptyResponse();
      
      ServiceQuery localAsyncTask = m.executeRequest(r, response, null, 2);
      if (localAsyncTask == null) {
        return;
      }
      mActivity.restfulManager.addQuery(localAsyncTask);
    }
    catch (MalformedURLException localMalformedURLException) {
      localMalformedURLException.printStackTrace();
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
    
    String str = null;
    try {
      if (mActivity.gcmClient == null) {
        mActivity.gcmClient = com.google.android.gms.b.a_2.a(mActivity);
      }
      com.google.android.gms.b.a_2 localObject = mActivity.gcmClient;
      str = localObject.a(gcmProjectNumber);
    }
    catch (IOException localIOException) {
      localIOException.printStackTrace();
    }
    return str;
  }
}

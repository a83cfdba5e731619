/*
 * Sets up the ActiveAndroid database for the whole process and holds, in a static field, the
 * RestfulManager shared by screens and fragments. Each initRestfulManager call overwrites that
 * field with RestfulManager.getInstance. onTerminate disposes the database first, then drops
 * callbacks and releases whatever manager the field last held. log prefixes the tag with the level
 * and picks the matching Android log call.
 */
package com.allalor.android;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.dradania.android.restful.service.RestfulManager;

public class AllalorApp extends Application {

	private static RestfulManager restfulManager;

	public static RestfulManager initRestfulManager(final Context context) {
		restfulManager = RestfulManager.getInstance(context);
		return restfulManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		ActiveAndroid.dispose();
		
		// Null until some screen or fragment has called initRestfulManager.
		if (restfulManager != null) {
			restfulManager.removeAllQueryCallbacks();
			restfulManager.release();
		}
		log(3, "AllalorApp: onTerminate", "Destroy Service Restful" );
	}
	
	// Levels: 0 error, 1 warning, 2 info, 3 verbose; anything else is logged as error.
	public static void log(int type, String tag, String message) {
		switch (type) {
		case 0:
			Log.e("Allalor-0:"+tag, message);
			break;
		case 1:
			Log.w("Allalor-1:"+tag, message);
			break;
		case 2:
			Log.i("Allalor-2:"+tag, message);
			break;
		case 3:
			Log.v("Allalor-3:"+tag, message);
			break;
		default:
			Log.e("Allalor-0:"+tag, message);
			break;
		}
	}
	
}

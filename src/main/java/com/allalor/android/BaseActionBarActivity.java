/*
 * Base screen for the app's activities: it wraps each subclass layout in a frame that also holds a
 * top message panel, and hooks the screen up to push messaging. onCreate sets the outer layout,
 * hides the panel and calls the subclass's initContent. When Google Play Services are available,
 * it also starts RegisterDeviceTask if no valid registration id is stored. While the screen is
 * resumed, NotificationReceiver takes push broadcasts and leads to onParsed, which shows the panel
 * for nine seconds; tapping the panel calls onTopDialogAction. The screen also shows the
 * login-required and nick dialogs, and when the login screen returns it calls onFinishRequested
 * and onMessage.
 */
package com.allalor.android;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dradania.android.restful.service.RestfulManager;
import com.allalor.android.activities.MessagesActivity;
import com.allalor.android.activities.login.LoginActivity;
import com.allalor.android.notification.model.StoredNotification;
import com.allalor.android.api.push.PushQueries;
import com.allalor.android.fragment.dialogs.InfoMessageDialogFragment;
import com.allalor.android.fragment.dialogs.NickDialogFragment;
import com.allalor.android.fragment.dialogs.NickDialogListener;
import com.allalor.android.fragment.dialogs.topdialog.PBTopDialogFragment;
import com.allalor.android.fragment.dialogs.topdialog.TopDialogListener;
import com.allalor.android.fragment.dialogs.topdialog.TopDialogMessage;
import com.allalor.android.fragment.notification.NotificationIntents;
import com.allalor.android.gcm.notification.NotificationPushMessage;
import com.allalor.android.gcm.notification.PushMessage;
import com.allalor.android.gcm.notification.PushParseListener;
import com.allalor.android.gcm.notification.TalkPushMessage;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseActionBarActivity extends ActionBarActivity implements
		TopDialogListener, PushParseListener, ActivityCallback {

	/**
	 * Holds the subclass content; both setContentView overrides add views here instead of
	 * replacing the window content.
	 */
	private FrameLayout contentFrame;
	/**
	 * Fragment from the outer layout whose visibility showTopDialog and hideTopDialog toggle.
	 */
	private PBTopDialogFragment topDialog;
	private AtomicInteger requestCounter = new AtomicInteger();

	/**
	 * Shared manager from AllalorApp, also used through this field by NotificationReceiver and
	 * RegisterDeviceTask.
	 */
	public RestfulManager restfulManager;
	public String pageTitle;

	// GCM variables.
	private BroadcastReceiver notificationReceiver = new NotificationReceiver(
			this);
	/**
	 * Created in onCreate when Play Services are available; RegisterDeviceTask creates it itself
	 * if it is still null.
	 */
	com.google.android.gms.gcm.GoogleCloudMessaging gcmClient;
	private String registrationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Before super.onCreate: restoring fragments with menus installs the decor.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

	    setProgressBarIndeterminateVisibility(false);
		
		// Init service restful manager...
		restfulManager = AllalorApp.initRestfulManager(this);

		// This class overrides setContentView, so call the superclass here to
		// set this layout
		super.setContentView(R.layout.activity_allalor_actionbar);
		// Must follow super.setContentView, since both ids live in the outer layout.
		contentFrame = (FrameLayout) findViewById(R.id.flContentAllalorActionbarActivity);
		topDialog = (PBTopDialogFragment) getSupportFragmentManager().findFragmentById(
						R.id.fraInfoMessageAllalorActionbarActivity);

		
		// Starts hidden, so the panel appears only when a push message arrives.
		hideTopDialog();
		
		// Call to initialize UI components
		initContent(savedInstanceState);

		if (checkPlayServices()) {
			// Init Google Cloud Messaging...
			gcmClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);

			// Check if it have registrationId
			registrationId = AppHelper.getRegistrationId(this);

			// getRegistrationId returns an empty string when no id is stored or the app version
			// changed, so an app update also triggers a new registration.
			if (registrationId == null || registrationId.isEmpty()) {
				new RegisterDeviceTask(this).execute();
			}
		}
	}

	// Hides the top dialog.
	void hideTopDialog() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		if (!topDialog.isHidden()) {
			transaction.hide(topDialog);
		}
		// commit throws IllegalStateException once the activity's state has been saved. This can
		// happen when HideDialogThread fires after the screen has left the foreground, and the
		// exception is only printed.
		try {
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showTopDialog(TopDialogMessage message) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		PBTopDialogFragment dialog = topDialog;
		// The message is stored on the fragment even when messageView is null, and it is shown at
		// once when the view exists.
		dialog.message = message;
		if (dialog.messageView != null) {
			dialog.messageView.showMessage(message);
		}
		if (topDialog.isHidden()) {
			transaction.show(topDialog);
		}
		transaction.commit();
		
		// Each call starts its own nine-second timer, and any timer that fires hides whatever
		// message is showing at that moment.
		new HideDialogThread(this).start();
	}
	
	/**
	 * Abstract method to be implemented in each subclass.
	 */
	protected abstract void initContent(Bundle savedInstanceState);
	
	/**
	 * Inflates into contentFrame, so subclasses calling setContentView keep the outer frame and
	 * the top panel.
	 */
	@Override
	public void setContentView(int layoutResID) {
		View.inflate(this, layoutResID, contentFrame);
	}

	@Override
	public void setContentView(View view) {
		contentFrame.addView(view);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onParsed(PushMessage message) {
		// 1: talk message, 2: notification
		if (message.getType() == 1) {
			// Type 1 carries the talk's extras Bundle, which onTopDialogAction later hands to
			// MessagesActivity; types other than 1 and 2 are ignored.
			TalkPushMessage msg = (TalkPushMessage) message;
			Bundle data = msg.extras;
			showTopDialog(new TopDialogMessage(message.getTitle(), message.getText(), message.getImage(), message.getType(), data));
			}
			else if (message.getType() == 2) {
				NotificationPushMessage msg = (NotificationPushMessage) message;
                StoredNotification notification = msg.info;
				showTopDialog(new TopDialogMessage(
						message.getTitle(), 
						message.getText(),
						message.getImage(),
						message.getType(),
						notification));
				
				// Type 2 also acknowledges receipt to the server with the notification id.
				PushQueries.sendPushOk(this, notification.notificationId, AllalorApp.initRestfulManager(this));
		  }
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The same receiver is registered for three actions at priority 2, so it runs before
		// lower-priority receivers of these ordered broadcasts and can abort them.
		IntentFilter filter = new IntentFilter(
				"com.allalor.android.gcm.ACTION_GCM_MESSAGE_RECEIVED");
		filter.setPriority(2);
		registerReceiver(notificationReceiver, filter);

		filter = new IntentFilter("com.allalor.android.gcm.ACTION_GCM_MESSAGES_DELETED");
		filter.setPriority(2);
		registerReceiver(notificationReceiver, filter);

		filter = new IntentFilter("com.allalor.android.gcm.ACTION_GCM_ERROR");
		filter.setPriority(2);
		registerReceiver(notificationReceiver, filter);

		// Check Google Play Services availability
		checkPlayServices();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering drops all three filters at once, so pushes that arrive while the screen is
		// paused go to other receivers.
		unregisterReceiver(notificationReceiver);
	}

	// Checks that Google Play Services are available; shows the error dialog
	// or finishes the activity when they are not.
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		// 0 is ConnectionResult.SUCCESS. A recoverable error shows Google's dialog, any other
		// error finishes the screen, and both cases return false.
		if (resultCode != 0) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this)
						.show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 10 is the request code that startLogin uses. This branch runs for any result the login
		// screen returns, and the current token passed on may be null.
		case 10:
			onFinishRequested();
			onMessage(AppHelper.getAccessToken(this));
			break;
		default:
			break;
		}
	}
	/**
	 * Empty hook that subclasses override to react to the token once the login screen returns.
	 */
	public void onMessage(String accessToken) {
		
	}

	public final void showLoginRequired() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Removes any dialog already shown under the tag dialog, so only one of these dialogs
		// exists at a time.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		InfoMessageDialogFragment dialog = InfoMessageDialogFragment
				.newInstance(getString(R.string.tv_needs_login_info_dialog_fragment),
						getString(R.string.bt_needs_login_info_dialog_fragment),
						new LoginDialogListener(this));
		dialog.show(ft, "dialog");
	}
	public final void showDialog(NickDialogListener listener) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		NickDialogFragment dialog = NickDialogFragment.newInstance(listener);
		dialog.show(ft, "dialog");
	}

	// IMPLEMENTS:
	@Override
	public final void onDialogDismissed() {
		hideTopDialog();
	}

	/**
	 * Type 1 opens the talk from its Bundle; type 2 opens the screen that NotificationIntents
	 * builds, skipped when that is null. The panel is hidden in every case.
	 */
	@Override
	public final void onTopDialogAction(TopDialogMessage message) {

		switch (message.getType()) {
		case 1:
			Bundle tData = (Bundle) message.getData();
			MessagesActivity.startFromBundle(this, tData);
			break;
		case 2:
			StoredNotification notification = (StoredNotification) message.getData();
			Intent intent = NotificationIntents.buildIntent(this, notification);
			if (intent != null) {
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		hideTopDialog();
	}

	public final void startLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, 10);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		AllalorApp.log(0, "AllalorActionbar", "onBackPressed");
		// The manager is shared by every screen: only leaving the task's last screen releases it.
		if (restfulManager != null && isTaskRoot()) {
			restfulManager.removeAllQueryCallbacks();
			restfulManager.release();
		}

		// finish runs before super.onBackPressed, so the screen closes even when fragment back
		// stack entries remain.
		finish();
		super.onBackPressed();
	}
}

/*
 * Logs out through the drawer's last entry after a token login and checks both outcomes of
 * LogoutDialogFragment. logOut waits for the profile, taps section 5, accepts the confirmation and
 * returns the dialog's text once it turns cancelable. The first test then checks that the server
 * refuses the old token and that the token, push registration, profile and stored user details are
 * gone; the second makes the app's folder impossible to create.
 */
package com.allalor.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import com.activeandroid.query.Select;
import com.allalor.android.AppHelper;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.fragment.dialogs.InfoMessageDialogFragment;
import com.allalor.android.fragment.dialogs.LogoutDialogFragment;
import com.allalor.android.fragment.events.EventsSearchFragment;
import com.allalor.android.testing.HostTest;
import com.allalor.android.user.model.UserDetails;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Logging out from the drawer's last entry, with the Events section shown. */
public class LogoutTest extends HostTest {

	@Test
	public void logoutConfirmsTellsTheServerAndWipesLocalData() throws Exception {
		serve("{'users':[{'nick':'ana','name':'Ana'}],'bands':[{'nick':'gatos','name':'Los Gatos'}],"
				+ "'tokens':{'token-ana-0001':'ana'}}");
		loginAs("token-ana-0001");
		// A stored registration id and app version give the logout a push registration to clear;
		// afterwards getRegistrationId returns the empty string.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("registration_id", "reg-ana")
				.putInt("appVersion", AppHelper.getVersionCode(app)).commit();
		AllalorActivity a = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		assertTrue(logOut(a).contains(app.getString(R.string.tv_completed_logout_dialog_fragment)));

		// The server now refuses the old token with 401, so the logout reached it.
		assertEquals(401, status("http://api.example/user/me", "token-ana-0001"));
		assertFalse(AppHelper.hasAccessToken(app));
		assertEquals("", AppHelper.getRegistrationId(app));
		assertEquals(null, AppHelper.getProfile(app));
		assertTrue(new Select().from(UserDetails.class).execute().isEmpty());
		String drawer = screenText(a.navigationDrawer.getView());
		assertTrue(drawer, drawer.contains(app.getString(R.string.tv_avatar_name_menu_fragment))
				&& drawer.contains(app.getString(R.string.tv_option_login_navigation_item)));
		assertTrue(a.currentFragment instanceof EventsSearchFragment);
	}

	@Test
	public void logoutThatCannotMakeTheAppFolderSaysSo() throws Exception {
		serve("{'users':[{'nick':'ana','name':'Ana'}],'tokens':{'token-ana-0001':'ana'}}");
		loginAs("token-ana-0001");
		// A file where the app's folder would go.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".allalor").createNewFile());
		AllalorActivity a = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		String shown = logOut(a);
		assertTrue(shown, shown.contains(app.getString(R.string.tv_error_logout_dialog_fragment)));
	}

	/** Logs out from the drawer, confirms, and gives what the logout dialog shows once it can be closed. */
	String logOut(AllalorActivity a) throws Exception {
		await(() -> screenText(a.navigationDrawer.getView()).contains("@ana"));
		DrawerTest.tap(a, 5);
		InfoMessageDialogFragment confirm = (InfoMessageDialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(screenText(confirm.getView()).contains(app.getString(R.string.tv_logout_confirm_allalor_activity)));
		confirm.getView().findViewById(R.id.btAcceptInfoMessageDialogFragment).performClick();
		// Waiting until the dialog is cancelable, then settling, reads its final text rather than
		// an in-progress one.
		await(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") instanceof LogoutDialogFragment
				&& ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).isCancelable());
		settle();
		return screenText(a.getSupportFragmentManager().findFragmentByTag("dialog").getView());
	}

	/**
	 * Sends a GET with the token header and returns the HTTP status without reading the body.
	 */
	static int status(String url, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("token", token);
		int code = c.getResponseCode();
		c.disconnect();
		return code;
	}
}

/*
 * Runs the login screen's embedded sign-in page without a browser: the server answers the sign-in
 * address with a redirect, and the tests hand that redirect, or a chosen address, to the
 * WebViewClient of the fragment tagged login. From there LoginActivity finishes with a result,
 * asks for a nick, reports a registration or opens the update screen; the launcher test feeds the
 * result back so the drawer shows the new profile.
 */
package com.allalor.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.allalor.android.AppHelper;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.NeedsUpdateActivity;
import com.allalor.android.activities.login.LoginActivity;
import com.allalor.android.fragment.dialogs.InfoMessageDialogFragment;
import com.allalor.android.fragment.dialogs.NickDialogFragment;
import com.allalor.android.testing.HostTest;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Logging in on the sign-in page inside the login screen, as the launcher opens it. */
public class LoginTest extends HostTest {

	/** Signs in on the stand-in's page and hands its redirect to the login WebView's client, as the browser would. */
	static void signIn(LoginActivity login, String user) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://app.example/users/login?nick=" + user).openConnection();
		// Redirects are not followed, so the Location header, the address the page would go to
		// next, can be read and passed on.
		c.setInstanceFollowRedirects(false);
		String location = c.getHeaderField("Location");
		c.disconnect();
		open(login, location);
	}

	static void open(LoginActivity login, String url) {
		WebView web = (WebView) login.getSupportFragmentManager().findFragmentByTag("login").getView();
		// Calling shouldOverrideUrlLoading directly is how the login client sees each address the
		// page navigates to.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void loginStoresTheTokenAndShowsTheUserInTheDrawer() throws Exception {
		serve("{'users':[{'nick':'ana','name':'Ana','surname':'Ruiz'}]}");
		AllalorActivity launcher = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		assertTrue(screenText(launcher.navigationDrawer.getView()).contains(app.getString(R.string.tv_avatar_name_menu_fragment)));
		// Option 5, while logged out, starts LoginActivity for a result.
		launcher.onOptionSelected(5);
		Intent started = shadowOf(launcher).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
		signIn(login, "ana");
		await(login::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(AppHelper.hasAccessToken(app));
		assertEquals("ana", AppHelper.getProfile(app).nick);
		// Delivering the result by hand is what makes the launcher reload the profile into the
		// drawer, shown as the nick after an @ and the name in capitals.
		shadowOf(launcher).receiveResult(started, Activity.RESULT_OK, null);
		await(() -> screenText(launcher.navigationDrawer.getView()).contains("@ana\nANA"));
	}

	/** Whether the context is the activity or wraps it. */
	static boolean wraps(Context context, Activity activity) {
		// Walks down through base contexts while each is a ContextWrapper; an Activity is one, so
		// a context equal to the activity matches on the first step, and a chain that ends in a
		// plain Context returns false.
		for (Context c = context; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext())
			if (c == activity)
				return true;
		return false;
	}

	@Test
	public void afterARotationTheLoginPageKeepsItsSessionAndReportsToTheNewScreen() throws Exception {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity first = controller.get();
		// A session cookie set mid-login must survive the recreate, since the page reloads but its
		// sign-in state lives in the CookieManager.
		CookieManager.getInstance().setCookie("https://app.example", "session=half-way");
		controller.recreate();
		LoginActivity login = controller.get();
		WebView web = (WebView) login.getSupportFragmentManager().findFragmentByTag("login").getView();
		assertEquals("https://app.example/users/login", shadowOf(web).getLastLoadedUrl());
		assertFalse(login.isFinishing());
		assertEquals("session=half-way", CookieManager.getInstance().getCookie("https://app.example"));
		// Neither the page nor its loading dialog keeps the destroyed screen.
		assertFalse(wraps(web.getContext(), first));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.example/users/login?nick=ana");
		// The loading dialog shown for the next navigation belongs to the recreated activity.
		assertTrue(wraps(ShadowDialog.getLatestDialog().getContext(), login));

		// A host lookup error ends the login as cancelled.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline",
				"https://app.example/users/login");
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
	}

	@Test
	public void registeredPageShowsRegistrationDone() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Opening the registered page shows an info dialog; accepting it closes the login as
		// cancelled.
		open(login, "https://app.example/registered");
		settle();
		InfoMessageDialogFragment dialog = (InfoMessageDialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(screenText(dialog.getView()).contains(app.getString(R.string.msg_register_done_login_activity)));
		dialog.getView().findViewById(R.id.btAcceptInfoMessageDialogFragment).performClick();
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
	}

	@Test
	public void userWithoutNickChoosesOne() throws Exception {
		serve("{'users':[{'id':'newcomer'},{'nick':'bobby'}]}");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		signIn(login, "newcomer");
		await(() -> login.getSupportFragmentManager().findFragmentByTag("dialog") instanceof NickDialogFragment);
		View dialog = ((NickDialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		EditText field = (EditText) dialog.findViewById(R.id.etNickNickDialogFragment);
		TextView error = (TextView) dialog.findViewById(R.id.tvErrorNickDialogFragment);
		View send = dialog.findViewById(R.id.btSendNickDialogFragment);

		field.setText("9lives");
		// This nick fails the local pattern check synchronously, before any request, so the error
		// is asserted with no wait.
		send.performClick();
		assertEquals(app.getString(R.string.error_regexp_login_activity), screenText(error).trim());
		field.setText("bobby");
		send.performClick();
		// A nick already taken is refused by the server, so the error appears only after the
		// answer, and the screen stays open.
		await(() -> screenText(error).trim().equals(app.getString(R.string.error_423_nick_dialog_fragment)));
		assertFalse(login.isFinishing());
		field.setText("carla");
		send.performClick();
		await(login::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("carla", AppHelper.getProfile(app).nick);
		assertTrue(AppHelper.hasAccessToken(app));
	}

	@Test
	public void outdatedAnswerOpensTheUpdateScreen() throws Exception {
		// With the outdated flag the sign-in ends by finishing the login and starting
		// NeedsUpdateActivity.
		serve("{'users':[{'nick':'ana'}],'outdated':true}");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		signIn(login, "ana");
		await(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(NeedsUpdateActivity.class.getName(), next.getComponent().getClassName());
		NeedsUpdateActivity update = Robolectric.buildActivity(NeedsUpdateActivity.class, next).setup().get();
		assertTrue(screenText(update.getWindow().getDecorView()).contains(app.getString(R.string.msg_needs_update_activity)));
	}
}

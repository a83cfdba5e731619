/*
 * Shared steps for the talk tests, built on HostTest. talk writes one talk for a server seed,
 * login signs ana in through the login screen's web view, and openTalks brings up the launcher's
 * talk list and waits for its rows. The row helpers read that list, and get asks the server as the
 * app's current user.
 */
package com.allalor.android.talks;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;

import com.allalor.android.AppHelper;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.login.LoginActivity;
import com.allalor.android.testing.HostTest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** Talk tests: ana logs in on the sign-in page, opens Messages in the launcher and reads what the server keeps. */
abstract class TalkHost extends HostTest {

	/** A talk between ana and other, one message a minute from minutesAgo on, alternating senders (other first). */
	static String talk(String other, int count, int minutesAgo, boolean read) {
		// For talk("bob", 2, 30, true), message 0 is from bob, with text 'bob 0' at now-30m.
		// Message 1 is from ana, with text 'ana 1' at now-29m. So the last message is always the
		// newest, and every message carries the same read flag.
		StringBuilder m = new StringBuilder();
		for (int i = 0; i < count; i++) {
			String from = i % 2 == 0 ? other : "ana";
			m.append(i == 0 ? "" : ",").append("{'from':'").append(from).append("','text':'")
					.append(from).append(' ').append(i).append("','at':'now-").append(minutesAgo - i)
					.append("m','read':").append(read).append('}');
		}
		// Single quotes are used so that serve can turn them into double quotes.
		return "{'between':['ana','" + other + "'],'messages':[" + m + "]}";
	}

	/** Logs ana in as the login screen does, which also stores her profile; the screen is then closed. */
	void login() throws Exception {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		HttpURLConnection c = (HttpURLConnection) new URL("https://app.example/users/login?nick=ana").openConnection();
		// Redirects are not followed, so the Location header of the login answer stays readable.
		c.setInstanceFollowRedirects(false);
		WebView web = (WebView) controller.get().getSupportFragmentManager().findFragmentByTag("login").getView();
		// The redirect target is offered to the web view's client as a page navigation would offer
		// it. The test then waits for the login activity to finish.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location"));
		await(controller.get()::isFinishing);
		controller.pause().stop().destroy();
	}

	/** The launcher with its Messages item chosen, once the list shows rows rows. */
	AllalorActivity openTalks(final int rows) throws Exception {
		final AllalorActivity launcher = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		menu(launcher, R.id.action_messages_allalor_activity);
		// rowCount is -1 until the list exists, so even openTalks(0) waits for the list to be
		// inflated.
		await(() -> rowCount(launcher) == rows);
		return launcher;
	}

	/** Chooses an item of the activity's options menu, as the menu hands it on to the activity and its fragments. */
	static void menu(FragmentActivity activity, int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
	}

	static ListView talkList(AllalorActivity launcher) {
		return (ListView) launcher.findViewById(R.id.lvTalkListFragment);
	}

	/** Talk rows the list holds, the footer left out. */
	static int rowCount(AllalorActivity launcher) {
		ListView list = talkList(launcher);
		// A footer, such as the loading row, is counted by getCount and is taken off here: 21
		// items with one footer give 20.
		return list == null ? -1 : list.getCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int position) {
		// The adapter builds a fresh view with no recycled one, so rows that are off screen can be
		// read too.
		return list.getAdapter().getView(position, null, list);
	}

	/** A GET to the stand-in server as ana. */
	JSONObject get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("token", AppHelper.getAccessToken(app));
		InputStream in = c.getInputStream();
		// The \A delimiter makes the scanner return the whole body as one token. An error status
		// makes getInputStream throw before any reading.
		return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
	}
}

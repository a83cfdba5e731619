/*
 * Shows pushes in the launcher's top banner end to end: a second user acts on the server, the
 * pushes queued for the logged-in user are delivered through GoogleCloudMessaging, and the
 * resulting PBCacheCleanerService start is run by hand. openLauncher must run first, since it sets
 * the launcher and banner fields every test reads.
 */
package com.allalor.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.allalor.android.AppHelper;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.MessagesActivity;
import com.allalor.android.activities.UserDetailsActivity;
import com.allalor.android.services.PBCacheCleanerService;
import com.allalor.android.testing.HostTest;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A push that comes in while the launcher is open shows in its top banner. */
public class PushBannerTest extends HostTest {

	/**
	 * Set by openLauncher.
	 */
	AllalorActivity launcher;
	View banner;

	/** bob acts on the server with his own token; the pushes queued for ana reach the device. */
	void bobPosts(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("token", "token-bob-0001");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		// Each queued push gets its own delivery and service run, in order.
		for (String push : server.takePushes("ana")) {
			GoogleCloudMessaging.deliver(app, "gcm", push);
			settle();
			Intent started;
			// Robolectric records started services instead of running them; this skips other
			// starts until the PBCacheCleanerService one, which is then created and given one
			// start command.
			do
				started = shadowOf(app).getNextStartedService();
			while (!started.getComponent().getClassName().equals(PBCacheCleanerService.class.getName()));
			Robolectric.buildService(PBCacheCleanerService.class, started).create().startCommand(0, 1);
		}
	}

	void openLauncher() throws Exception {
		serve("{'users':[{'nick':'ana','name':'Ana'},{'nick':'bob','name':'Bob'}],"
				+ "'tokens':{'token-ana-0001':'ana','token-bob-0001':'bob'}}");
		loginAs("token-ana-0001");
		// The first start loads the profile; the next one registers the device for pushes.
		ActivityController<AllalorActivity> first = Robolectric.buildActivity(AllalorActivity.class).setup();
		await(() -> screenText(first.get().navigationDrawer.getView()).contains("@ana"));
		// The first launcher is destroyed before the second starts, so only one is left to show
		// the banner.
		first.pause().stop().destroy();
		launcher = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		// Waits until a registration id has been stored.
		await(() -> !AppHelper.getRegistrationId(app).isEmpty());
		banner = launcher.findViewById(R.id.fraInfoMessageAllalorActionbarActivity);
		assertEquals("", screenText(banner));
	}

	@Test
	public void talkPushShowsTheBannerForNineSecondsAndATapOpensTheChat() throws Exception {
		openLauncher();
		bobPosts("talk/ana/message/text", "msg=Hi+Ana");
		await(() -> screenText(banner).contains("Hi Ana"));
		long shown = System.currentTimeMillis();
		// Settles for eight seconds of real time; the banner must still show then and clear soon
		// after, which brackets the nine seconds it stays up.
		while (System.currentTimeMillis() - shown < 8000)
			settle();
		assertTrue(screenText(banner).contains("Hi Ana"));
		await(() -> screenText(banner).isEmpty());

		bobPosts("talk/ana/message/text", "msg=Still+there");
		await(() -> screenText(banner).contains("Still there"));
		banner.performClick();
		Intent chat = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent names the sender's nick, and the banner is cleared once tapped.
		assertEquals("bob", chat.getStringExtra("talk_nick"));
		settle();
		assertEquals("", screenText(banner));
	}

	@Test
	public void notificationPushTapOpensItsTarget() throws Exception {
		openLauncher();
		bobPosts("user/ana/follow", "");
		// A follow produces a notification push whose banner text is the follow string filled with
		// the follower's nick.
		await(() -> screenText(banner).contains(app.getString(R.string.tv_ufm_notification_list_fragment, "bob")));
		banner.performClick();
		Intent target = shadowOf(launcher).getNextStartedActivity();
		assertEquals(UserDetailsActivity.class.getName(), target.getComponent().getClassName());
		assertTrue(target.getExtras().toString().contains("bob"));
	}
}

/*
 * Follows a push from the server to the device. registered logs ana in, lets the launcher fetch
 * her profile, then opens NotificationsActivity and waits for a registration id. push has bob act
 * through the API and takes the single push queued for ana; deliver hands it to the messaging
 * receiver and runs the PBCacheCleanerService that receiver starts. The tests then check the
 * in-app banner or the status bar entry, depending on whether a screen is open, and where a tap
 * leads.
 */
package com.allalor.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.allalor.android.AppHelper;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.NotificationsActivity;
import com.allalor.android.services.PBCacheCleanerService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The device registers for pushes (L3); a push reaches the open screen as a banner (L5), or else the status bar. */
public class PushTest extends NotificationsHost {

	/** Ana logs in on the launcher, which fetches her profile; the next screen registers the device. */
	ActivityController<NotificationsActivity> registered() throws Exception {
		loginAs("tok-ana-0001");
		ActivityController<AllalorActivity> launcher = Robolectric.buildActivity(AllalorActivity.class).setup();
		// The profile is awaited before the launcher is paused and stopped and the notifications
		// screen is built; after that screen's setup, a registration id is awaited.
		await(() -> AppHelper.getProfile(app) != null);
		launcher.pause().stop();
		ActivityController<NotificationsActivity> screen = Robolectric.buildActivity(NotificationsActivity.class).setup();
		await(() -> !AppHelper.getRegistrationId(app).isEmpty());
		return screen;
	}

	/** Bob acts towards ana; the server queues her a push, which only a registered device gets. */
	String push(String path, String form) throws Exception {
		post("tok-bob-0001", path, form);
		List<String> pushes = server.takePushes("ana");
		// Exactly one push must be queued for ana by bob's action.
		assertEquals(1, pushes.size());
		return pushes.get(0);
	}

	/** Delivers a push as the device does and runs the service that the app's receiver starts for it. */
	void deliver(String push) throws Exception {
		com.google.android.gms.gcm.GoogleCloudMessaging.deliver(app, "gcm", push);
		settle();
		Intent service;
		// Other started services are skipped until the cleaner service's intent comes up; if it
		// never does, service becomes null and the loop throws.
		do
			service = shadowOf(app).getNextStartedService();
		while (!PBCacheCleanerService.class.getName().equals(service.getComponent().getClassName()));
		Robolectric.buildService(PBCacheCleanerService.class, service).create().startCommand(0, 1);
	}

	static List<Notification> statusBar(Context context) {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void pushReachesTheOpenScreenAsABanner() throws Exception {
		serve(SEED);
		ActivityController<NotificationsActivity> controller = registered();
		awaitRows(controller.get(), 8);
		// The activity is recreated and its rows awaited again, so the banner is checked on a
		// fresh instance.
		controller.recreate();
		final NotificationsActivity screen = controller.get();
		awaitRows(screen, 8);
		String push = push("user/ana/follow", "");
		// Waiting over a second lets the push be taken later than the notification was created,
		// which the sent_at check below relies on.
		Thread.sleep(1100);
		deliver(push);
		// The push adds a ninth row to the open list and shows the banner, while the status bar
		// stays empty.
		awaitRows(screen, 9);
		Fragment banner = screen.getSupportFragmentManager().findFragmentById(R.id.fraInfoMessageAllalorActionbarActivity);
		assertFalse(banner.isHidden());
		assertTrue(screenText(banner.getView()).contains("bob is following you"));
		assertTrue(statusBar(app).isEmpty());
		// L5: the server records when the push was taken.
		await(() -> {
			JSONObject n = onServer("tok-ana-0001").getJSONObject(0);
			return !n.getString("sent_at").equals(n.getString("created_at"));
		});
		banner.getView().performClick();
		// describe renders the started intent as its class and extras; tapping the banner opens
		// bob's user details at section 0.
		assertEquals(".activities.UserDetailsActivity extra_user_nick=bob extra_user_section=0",
				TargetsTest.describe(shadowOf(screen).getNextStartedActivity()));
	}

	@Test
	public void pushWithNoScreenOpenGoesToTheStatusBar() throws Exception {
		serve(SEED);
		// With the screen destroyed, the same follow push must go to the status bar.
		registered().pause().stop().destroy();
		deliver(push("user/ana/follow", ""));
		await(() -> statusBar(app).size() == 1);
		Notification n = statusBar(app).get(0);
		assertEquals("Allalor", shadowOf(n).getContentTitle());
		assertEquals("bob is following you", shadowOf(n).getContentText());
		// Sending the content intent leads to the same target as the banner tap.
		n.contentIntent.send();
		assertEquals(".activities.UserDetailsActivity extra_user_nick=bob extra_user_section=0",
				TargetsTest.describe(shadowOf(app).getNextStartedActivity()));
	}

	@Test
	public void talkPushShowsTheNewestMessageAndOpensTheChat() throws Exception {
		serve(SEED);
		registered().pause().stop().destroy();
		deliver(push("talk/ana/message/text", "msg=Hi+Ana"));
		await(() -> statusBar(app).size() == 1 && "Hi Ana".equals(shadowOf(statusBar(app).get(0)).getContentText()));
		// The second message comes over a second later and must replace the first entry's text,
		// leaving still one notification.
		Thread.sleep(1100);
		deliver(push("talk/ana/message/text", "msg=See+you+there"));
		await(() -> statusBar(app).size() == 1 && "See you there".equals(shadowOf(statusBar(app).get(0)).getContentText()));
		statusBar(app).get(0).contentIntent.send();
		assertEquals(".activities.MessagesActivity talk_nick=bob", TargetsTest.describe(shadowOf(app).getNextStartedActivity()));
	}
}

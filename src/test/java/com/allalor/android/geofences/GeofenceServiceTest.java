/*
 * Checks the notifications GeofenceService posts when a geofence transition arrives. dwellNear
 * registers fences through GeofenceManager, has LocationClient deliver transition 4 for those ids,
 * captures the service intent that delivery starts and runs GeofenceService with it. The tests
 * then wait for that service to stop itself and read the NotificationManager's posted list. The
 * served JSON supplies the event names and check-ins that end up in the notification text.
 */
package com.allalor.android.geofences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.fragment.events.EventListFragment;
import com.allalor.android.services.GeofenceManager;
import com.allalor.android.services.GeofenceService;
import com.allalor.android.testing.HostTest;
import com.google.android.gms.location.LocationClient;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** GeofenceService: a dwell transition of followed events posts the "near event" notification. */
public class GeofenceServiceTest extends HostTest {

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Registers the events' geofences as following them does, then fires a dwell as the device would. */
	private ServiceController<GeofenceService> dwellNear(String... eventIds) throws Exception {
		// Each id gets its own manager run, awaited until it stops itself, so every fence exists
		// before the transition fires.
		for (String id : eventIds) {
			final ServiceController<GeofenceManager> manager = Robolectric.buildService(GeofenceManager.class,
					new Intent(app, GeofenceManager.class).putExtra("extra_event_id", id).putExtra("extra_action", 1))
					.create().startCommand(0, 1);
			await(() -> shadowOf(manager.get()).isStoppedBySelf());
		}
		// Clearing the started-services queue first makes the next started service the one the
		// transition triggers, not a leftover from the manager runs.
		shadowOf(app).clearStartedServices();
		// deliverTransition returns how many registered fences it matched. That count must equal
		// the number of ids, which fails fast if a manager run registered nothing.
		assertEquals(eventIds.length, LocationClient.deliverTransition(app, 4, eventIds));
		Intent transition = shadowOf(app).getNextStartedService();
		assertEquals(GeofenceService.class.getName(), transition.getComponent().getClassName());
		// The captured intent is replayed into a freshly built GeofenceService with start id 1.
		return Robolectric.buildService(GeofenceService.class, transition).create().startCommand(0, 1);
	}

	@Test
	public void dwellingNearOneEventNotifiesAndTheTapOpensCheckIn() throws Exception {
		serve("{'users':[{'nick':'ana'},{'nick':'bob'},{'nick':'eve'}],'tokens':{'token-of-ana':'ana'},'events':[{'id':'e1',"
				+ "'name':'Harbour Jazz','init_at':'now-1h','end_at':'now+3h','venue':{'name':'Dock','lat':43.3,"
				+ "'lng':-8.4,'town':'Coruna'},'checkins':[{'nick':'bob'},{'nick':'eve'}]}]}");
		loginAs("token-of-ana");
		final ServiceController<GeofenceService> service = dwellNear("e1");
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		List<Notification> posted = shadowOf(notifications()).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Harbour Jazz", shadowOf(posted.get(0)).getContentTitle().toString());
		// The count of 2 comes from the served check-ins of bob and eve.
		assertEquals("2 people have checked in at Harbour Jazz, near you.",
				shadowOf(posted.get(0)).getContentText().toString());

		// getSavedIntent reads the intent wrapped in the content PendingIntent; launching it must
		// end with the launcher showing EventListFragment.
		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(AllalorActivity.class.getName(), tap.getComponent().getClassName());
		final AllalorActivity launcher = Robolectric.buildActivity(AllalorActivity.class, tap).setup().get();
		await(() -> launcher.currentFragment instanceof EventListFragment);
	}

	@Test
	public void dwellingNearSeveralEventsPostsOneSummary() throws Exception {
		serve("{'events':[{'id':'e1','name':'Harbour Jazz','init_at':'now-1h','end_at':'now+3h','venue':{'name':'Dock',"
				+ "'lat':43.3,'lng':-8.4}},{'id':'e2','name':'Night Market','init_at':'now-1h','end_at':'now+2h',"
				+ "'venue':{'name':'Quay','lat':43.3,'lng':-8.4}}]}");
		// Dwelling near two events at once gives one summary notification that counts them, not
		// one per event.
		final ServiceController<GeofenceService> service = dwellNear("e1", "e2");
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		List<Notification> posted = shadowOf(notifications()).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Events near you", shadowOf(posted.get(0)).getContentTitle().toString());
		assertEquals("2 events you follow are near you", shadowOf(posted.get(0)).getContentText().toString());
	}

	@Test
	public void aRestartOrATransitionWithoutGeofencesPostsNothing() throws Exception {
		// A null intent stops the service within onStartCommand, since the assertion follows with
		// no await.
		GeofenceService restarted = Robolectric.buildService(GeofenceService.class).create().get();
		restarted.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(restarted).isStoppedBySelf());

		// An intent with only the transition extra and no geofence data must post nothing; settle
		// lets any background work finish before the check.
		Robolectric.buildService(GeofenceService.class, new Intent(app, GeofenceService.class)
				.putExtra("com.google.android.location.intent.extra.transition", 4)).create().startCommand(0, 1);
		settle();
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}
}

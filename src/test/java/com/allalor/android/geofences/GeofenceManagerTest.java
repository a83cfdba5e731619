/*
 * Drives GeofenceManager through start intents and checks the geofences it leaves registered with
 * LocationClient for the app. Each test stores or serves an event and starts the service with an
 * action extra: 1 where a fence is added, 2 where it is removed. It then waits until the service
 * stops itself and reads LocationClient.geofences(app). That self-stop is the only completion
 * signal the tests wait on, so every check on fences comes after it.
 */
package com.allalor.android.geofences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.allalor.android.event.model.EventList;
import com.allalor.android.services.GeofenceManager;
import com.allalor.android.testing.HostTest;
import com.google.android.gms.internal.ParcelableGeofence;
import com.google.android.gms.location.LocationClient;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** GeofenceManager: the follow and check-in intents add and remove a dwell geofence per event. */
public class GeofenceManagerTest extends HostTest {

	/**
	 * Builds the start intent the tests share. It always carries the action and a fixed token, and
	 * the event id only when one is given, so a null id yields an intent with no event extra at
	 * all.
	 */
	private ServiceController<GeofenceManager> start(String eventId, int action) {
		Intent intent = new Intent(app, GeofenceManager.class).putExtra("extra_action", action)
				.putExtra("extra_token", "tk");
		if (eventId != null)
			intent.putExtra("extra_event_id", eventId);
		// create() then startCommand(0, 1) runs onCreate and one onStartCommand with start id 1;
		// the returned controller lets callers poll get() until the service stops itself.
		return Robolectric.buildService(GeofenceManager.class, intent).create().startCommand(0, 1);
	}

	/**
	 * Saves an event locally at 43.3, -8.4 whose only varying field is its end time, so the
	 * manager finds it without going to the server.
	 */
	private static void storeEvent(String id, Calendar end) {
		new EventList(id, "Harbour Jazz", null, Calendar.getInstance(), "Dock", null, 0, 0, true, null, null, end,
				43.3, -8.4, null, null, null, null, false).save();
	}

	@Test
	public void followAddsADwellGeofenceUntilTheEventEndsAndUnfollowRemovesIt() throws Exception {
		// The end is three hours ahead, so the fence should expire about 10,800,000 ms after the
		// current elapsed realtime.
		Calendar end = Calendar.getInstance();
		end.add(Calendar.HOUR_OF_DAY, 3);
		storeEvent("e1", end);

		final ServiceController<GeofenceManager> add = start("e1", 1);
		await(() -> shadowOf(add.get()).isStoppedBySelf());
		List<ParcelableGeofence> fences = LocationClient.geofences(app);
		assertEquals(1, fences.size());
		ParcelableGeofence fence = fences.get(0);
		assertEquals("e1", fence.requestId);
		// The transition mask must be exactly 4, the dwell transition the class comment names. The
		// radius must be exactly 100f, with zero tolerance.
		assertEquals(4, fence.transitions);
		assertEquals(100f, fence.radius, 0f);
		assertEquals(43.3, fence.latitude, 1e-9);
		assertEquals(-8.4, fence.longitude, 1e-9);
		// Expiration is on the elapsed-realtime clock: the wall-clock end minus wall-clock now,
		// plus elapsedRealtime. For example, an end 3 h ahead with elapsedRealtime at 5,000 gives
		// 10,805,000.
		long expected = end.getTimeInMillis() - System.currentTimeMillis() + SystemClock.elapsedRealtime();
		// A minute of slack absorbs the time between the service computing the expiration and this
		// check; on failure the message shows both values.
		assertTrue(fence.expiration + " ~ " + expected, Math.abs(fence.expiration - expected) < 60000);

		// A second service with action 2 for the same id must leave no fences, so removal goes by
		// the event id.
		final ServiceController<GeofenceManager> remove = start("e1", 2);
		await(() -> shadowOf(remove.get()).isStoppedBySelf());
		assertTrue(LocationClient.geofences(app).isEmpty());
	}

	@Test
	public void anEndedEventsGeofenceExpiresAtOnce() throws Exception {
		Calendar end = Calendar.getInstance();
		// An end one hour in the past must give an expiration between 0 and now on the elapsed
		// clock, one that is already due, never a negative value.
		end.add(Calendar.HOUR_OF_DAY, -1);
		storeEvent("e1", end);
		final ServiceController<GeofenceManager> add = start("e1", 1);
		await(() -> shadowOf(add.get()).isStoppedBySelf());
		long expiration = LocationClient.geofences(app).get(0).expiration;
		assertTrue(String.valueOf(expiration), expiration >= 0 && expiration <= SystemClock.elapsedRealtime());
	}

	@Test
	public void anEventNotStoredYetIsFetchedFromTheServerAndRegistered() throws Exception {
		// Only the served JSON holds e2, so a fence at 40.5 shows the manager fetched the event
		// when it was not stored.
		serve("{'users':[{'nick':'ana'}],'tokens':{'tk':'ana'},'events':[{'id':'e2','name':'Night Market',"
				+ "'init_at':'now+1h','end_at':'now+5h','venue':{'name':'Quay','lat':40.5,'lng':-3.6,'town':'Madrid'}}]}");
		final ServiceController<GeofenceManager> add = start("e2", 1);
		await(() -> shadowOf(add.get()).isStoppedBySelf());
		List<ParcelableGeofence> fences = LocationClient.geofences(app);
		assertEquals(1, fences.size());
		assertEquals("e2", fences.get(0).requestId);
		assertEquals(40.5, fences.get(0).latitude, 1e-9);
	}

	@Test
	public void startsWithoutAnEventStopAtOnce() throws Exception {
		// A null intent must be handled inside onStartCommand itself, since the stop is asserted
		// right after the call with no await.
		GeofenceManager restarted = Robolectric.buildService(GeofenceManager.class).create().get();
		restarted.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(restarted).isStoppedBySelf());

		// An intent without an event id also stops at once; after destroy and settle, no fence has
		// been added.
		ServiceController<GeofenceManager> noEvent = start(null, 1);
		assertTrue(shadowOf(noEvent.get()).isStoppedBySelf());
		noEvent.destroy();
		settle();
		assertTrue(LocationClient.geofences(app).isEmpty());
	}

	@Test
	public void aDisconnectStopsTheManagerButKeepsItsClient() throws Exception {
		// An event ending now still gets a fence; the only check here is that one is registered.
		storeEvent("e1", Calendar.getInstance());
		final ServiceController<GeofenceManager> manager = start("e1", 1);
		await(() -> shadowOf(manager.get()).isStoppedBySelf());
		assertEquals(1, LocationClient.geofences(app).size());
		manager.get().onDisconnected(); // the location service reports a disconnect

		// The same instance takes a second command, start id 2 and no token extra, after
		// onDisconnected. Removal is checked with no await, so after the disconnect the manager
		// must still reach its client.
		manager.withIntent(new Intent(app, GeofenceManager.class).putExtra("extra_event_id", "e1")
				.putExtra("extra_action", 2)).startCommand(0, 2);
		assertTrue(LocationClient.geofences(app).isEmpty());
	}
}

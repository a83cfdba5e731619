/*
 * Drives the check-in section of the launcher under Robolectric against served event data: the
 * list near a simulated device position, the menu toggle that also brings in stored past events,
 * the error footer's retry, and checking in from a row or through the event API. Most tests serve
 * events and place the device, then launch section 0. They wait for the end-of-list footer text
 * before asserting, because rows only appear after a load that the waits poll for.
 */
package com.allalor.android.events.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.EventDetailsActivity;
import com.allalor.android.event.model.EventList;
import com.allalor.android.events.EventApi;
import com.allalor.android.fragment.events.EventListFragment;
import com.allalor.android.request.BooleanCallbackRequest;
import com.allalor.android.services.GeofenceManager;
import com.allalor.android.AllalorApp;
import com.allalor.android.error.ErrorHandler;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** The check-in section: events near the device, the all/available toggle, the footer, checking in. */
public class CheckInListTest extends EventsHost {

	/**
	 * The two venues are one degree of latitude apart. With the device at 40.4005 the first is
	 * about 55 m away and the second about 111 km, so only the first counts as near.
	 */
	static final String NEAR = "{'id':'1','name':'Near Gig','init_at':'now-1h','end_at':'now+3h','venue':{'name':'Sala Sol','lat':40.4,'lng':-3.7}},"
			+ "{'id':'2','name':'Far Gig','init_at':'now-1h','end_at':'now+3h','venue':{'name':'Far','lat':41.4,'lng':-3.7}}";

	@Test
	public void nearbyEventsAndTheAllToggle() throws Exception {
		serveEvents(NEAR);
		// an event near here that ended yesterday, stored from earlier
		EventList old = new EventList();
		old.listId = "9";
		old.name = "Old Gig";
		old.latitude = 40.4;
		old.longitude = -3.7;
		old.date = System.currentTimeMillis() - 2 * 86400000L;
		old.endAt = System.currentTimeMillis() - 86400000L;
		old.save();
		deviceAt(40.4005, -3.7);
		AllalorActivity activity = launcher(0, EventListFragment.class);
		ListView list = list(activity);
		// The footer text marks the end of loading, so the absence checks below are not made on a
		// half-filled list.
		until(list, () -> screenText(list).contains("No more events to check in to"));
		assertTrue(screenText(list).contains("Near Gig"));
		assertFalse(screenText(list), screenText(list).contains("Far Gig") || screenText(list).contains("Old Gig"));

		RoboMenuItem all = new RoboMenuItem(R.id.action_all_event_list_checkable);
		activity.currentFragment.onOptionsItemSelected(all);
		until(list, () -> screenText(list).contains("Old Gig"));
		// Selecting the same item a second time turns the toggle off again, and the old event must
		// then drop out of the list.
		activity.currentFragment.onOptionsItemSelected(all);
		await(() -> !screenText(list).contains("Old Gig"));
	}

	@Test
	public void errorFooterRetriesWhenTapped() throws Exception {
		// Nothing is served yet, so the first load fails and shows the generic error footer.
		// loginAs is called directly because serveEvents, which normally logs in, only comes
		// later.
		deviceAt(40.4005, -3.7);
		loginAs(TOKEN);
		AllalorActivity activity = launcher(0, EventListFragment.class);
		ListView list = list(activity);
		until(list, () -> screenText(list).contains(app.getString(R.string.title_error_info_generic_list_message)));
		serveEvents(NEAR);
		// The footer is the list's last child; tapping it after the events are served must reload
		// the list with them.
		View footer = list.getChildAt(list.getChildCount() - 1);
		footer.performClick();
		until(list, () -> screenText(list).contains("Near Gig") && screenText(list).contains("No more events to check in to"));
	}

	@Test
	public void checkInFromARowFollowsAndOpensTheCheckedInTab() throws Exception {
		serveEvents(NEAR);
		deviceAt(40.4005, -3.7);
		AllalorActivity activity = launcher(0, EventListFragment.class);
		ListView list = list(activity);
		until(list, () -> screenText(list).contains("Near Gig") && screenText(list).contains("No more events to check in to"));
		// The first row after any header views is the near event.
		list.getChildAt(list.getHeaderViewsCount()).performClick();

		// Other services can be started before the geofence one, so the loop drains started
		// services until it reaches GeofenceManager.
		Intent geofence;
		do
			geofence = shadowOf(app).getNextStartedService();
		while (!geofence.getComponent().getClassName().equals(GeofenceManager.class.getName()));
		assertEquals("1", geofence.getStringExtra("extra_event_id"));
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
		// Section 3 is the check-ins page, the same page the details screen's check-ins counter
		// switches its pager to.
		assertEquals(3, details.getIntExtra("extra_event_section", -1));
		assertTrue(EventsSearchTest.stored("1").imFollowing);
		assertTrue(get("http://api.gigs.example/event/1/checkers/page/1").contains("\"ana\""));
		assertTrue(get("http://api.service.example/event/1/followers/page/1").contains("\"ana\""));
	}

	@Test
	public void checkInWithAClueStoresIt() throws Exception {
		serveEvents(NEAR);
		// A local row for event 1 is saved first, so stored("1") has a row to find when the checks
		// below read it.
		EventList stored = new EventList();
		stored.listId = "1";
		stored.save();
		// The check-in goes straight into the app's request queue with the clue, and no screen is
		// involved. QuietCallback ignores the outcome, so the wait checks both the server and the
		// local store.
		AllalorApp.initRestfulManager(app).addQuery(new EventApi(app, TOKEN).checkIn(app, "1", "red hat", new QuietCallback()));
		await(() -> get("http://api.gigs.example/event/1/checkers/page/1").contains("red hat")
				&& "red hat".equals(EventsSearchTest.stored("1").checkedMessage) && EventsSearchTest.stored("1").imFollowing);
	}

	/**
	 * A result callback that does nothing and passes null to its parent's constructor, for
	 * requests whose effects are checked by other means.
	 */
	static final class QuietCallback extends BooleanCallbackRequest {
		QuietCallback() {
			super(null);
		}

		public void onResult(boolean hasError) {
		}

		public void onSpecificError(ErrorHandler e) {
		}

		public void onGenericError(Exception e) {
		}
	}
}

/*
 * Tests the events search section against served events: following and unfollowing from a row's
 * checkbox, a follow that fails because the server is gone, and paging. stored reads the local
 * event row and currentPage reads the list fragment's private page counter, so the assertions
 * cover the server, the local store and the fragment's state.
 */
package com.allalor.android.events.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.event.model.EventList;
import com.allalor.android.fragment.events.BaseListFragment;
import com.allalor.android.fragment.events.EventsSearchFragment;

import java.lang.reflect.Field;

import org.junit.Test;

/** The events section: the list, following from a row, and paging. */
public class EventsSearchTest extends EventsHost {

	/**
	 * Builds one served event that starts two days out, with a single band and a venue at the
	 * given latitude and a fixed longitude. Callers join several events with commas.
	 */
	static String event(String id, String name, String band, double lat) {
		return "{'id':'" + id + "','name':'" + name + "','init_at':'now+2d','end_at':'now+3d','bands':['" + band + "'],"
				+ "'venue':{'name':'V" + id + "','lat':" + lat + ",'lng':-3.7}}";
	}

	@Test
	public void followAndUnfollowFromARow() throws Exception {
		serveEvents(event("1", "Rock Night", "foxes", 40.4));
		AllalorActivity activity = launcher(2, EventsSearchFragment.class);
		ListView list = list(activity);
		until(list, () -> screenText(list).contains("Rock Night") && screenText(list).contains("No more events"));
		((CheckBox) list.findViewById(R.id.ckJoinItemEventListFragment)).performClick();
		// A follow counts only once the server lists the user and the local row is flagged. settle
		// then lets the row redraw before its checkbox is read.
		await(() -> get("http://api.service.example/event/1/followers/page/1").contains("\"ana\"") && stored("1").imFollowing);
		settle();
		assertTrue(((CheckBox) list.findViewById(R.id.ckJoinItemEventListFragment)).isChecked());
		((CheckBox) list.findViewById(R.id.ckJoinItemEventListFragment)).performClick();
		await(() -> !get("http://api.service.example/event/1/followers/page/1").contains("\"ana\"") && !stored("1").imFollowing);
	}

	@Test
	public void aFailedFollowLeavesTheRowUnchecked() throws Exception {
		serveEvents(event("1", "Rock Night", "foxes", 40.4));
		AllalorActivity activity = launcher(2, EventsSearchFragment.class);
		ListView list = list(activity);
		until(list, () -> screenText(list).contains("No more events"));
		// Stopping the server and clearing the field makes the follow request fail. The checkbox
		// must then return to unchecked and the local flag must stay false.
		server.stop();
		server = null;
		((CheckBox) list.findViewById(R.id.ckJoinItemEventListFragment)).performClick();
		await(() -> !((CheckBox) list.findViewById(R.id.ckJoinItemEventListFragment)).isChecked());
		assertFalse(stored("1").imFollowing);
	}

	@Test
	public void pagingStopsAtAShortPage() throws Exception {
		StringBuilder events = new StringBuilder();
		// Twenty-one events make a full first page of 20 and a second page holding one event.
		for (int i = 1; i <= 21; i++)
			events.append(i > 1 ? "," : "").append(event(String.valueOf(i), "Gig " + i, "foxes", 40.4));
		serveEvents(events.toString());
		AllalorActivity activity = launcher(2, EventsSearchFragment.class);
		ListView list = list(activity);
		until(list, () -> list.getAdapter().getCount() == 21); // 20 rows and the footer
		// Selecting the last row of page 1 loads page 2, which adds one row.
		list.setSelection(19);
		until(list, () -> list.getAdapter().getCount() == 22 && footer(list).contains("No more events"));
		assertEquals(2, currentPage(activity));
		// Reaching the end of the short page must not request page 3, so the counter stays at 2.
		list.setSelection(20);
		settle();
		assertEquals(2, currentPage(activity));
	}

	static EventList stored(String id) {
		// Queries the event_list_id column; executeSingle gives null when no row matches.
		return new Select().from(EventList.class).where("event_list_id = ?", id).executeSingle();
	}

	static int currentPage(AllalorActivity activity) throws Exception {
		// currentPage is private in BaseListFragment, so it is read by reflection.
		Field f = BaseListFragment.class.getDeclaredField("currentPage");
		f.setAccessible(true);
		return f.getInt(activity.currentFragment);
	}
}

/*
 * Opens event details for served events and checks the header text and what tapping its rows and
 * menu starts. The three events differ on purpose: event 1 has two sale points, a town and
 * check-ins; event 2 has a single sale point; event 3 has an address without a town and a sale
 * point without a scheme. Each test serves the events, opens one with open, then clicks views and
 * inspects the resulting intents, fragments or pager page.
 */
package com.allalor.android.events.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allalor.android.R;
import com.allalor.android.activities.EventDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** Event details: the header, the tabs, and what its rows and menu do (the line-up is the bands' tests'). */
public class EventDetailsTest extends EventsHost {

	static final String EVENTS = "{'id':'1','name':'Rock Night','init_at':'now+2d','doors_at':'now+2d','end_at':'now+3d',"
			+ "'venue':{'name':'Sala Sol','lat':40.4,'lng':-3.7,'address':'Calle Mayor 1','town':'Madrid'},"
			+ "'bands':['foxes'],'followers':['bob'],'checkins':[{'nick':'ana','clue':'hat'}],"
			+ "'sale_points':['http://tickets.example/a','http://tickets.example/b']},"
			+ "{'id':'2','name':'Quiet Night','init_at':'now+5d','venue':{'name':'Sala Luna','lat':40.4,'lng':-3.7},"
			+ "'sale_points':['http://tickets.example/only']},"
			+ "{'id':'3','name':'Small Night','init_at':'now+6d','venue':{'name':'Sala Mar','lat':40.4,'lng':-3.7,"
			+ "'address':'Calle Luna 2'},'sale_points':['tickets.example/plain']}";

	/**
	 * Builds the details activity from the app's own intent, passing -1 as the section. It then
	 * waits until the upper-cased screen text holds the given name, so callers must pass names in
	 * capitals.
	 */
	EventDetailsActivity open(String id, String shown) throws Exception {
		EventDetailsActivity activity = Robolectric.buildActivity(EventDetailsActivity.class,
				EventDetailsActivity.createIntent(app, id, -1)).setup().get();
		View root = activity.getWindow().getDecorView();
		until(root, () -> screenText(root).toUpperCase().contains(shown));
		return activity;
	}

	@Test
	public void headerTabsAndActions() throws Exception {
		serveEvents(EVENTS);
		EventDetailsActivity activity = open("1", "ROCK NIGHT");
		String text = screenText(activity.getWindow().getDecorView());
		assertTrue(text, text.contains("ROCK NIGHT") && text.contains("SALA SOL") && text.contains("Madrid")
				&& text.contains("2 going") && text.contains("1 check-ins"));
		// Event 1 gets four tabs; event 2, in the next test, gets three.
		assertEquals(4, activity.getSupportActionBar().getTabCount());

		// Two sale points open a tickets list as the fragment tagged show_tickets instead of a
		// browser. settle lets pending work run before the fragment lookup.
		activity.findViewById(R.id.tvTicketEventDetailsView).performClick();
		settle();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("show_tickets"));
		activity.findViewById(R.id.rlLocationItemEventDetailsView).performClick();
		Intent maps = shadowOf(activity).getNextStartedActivity();
		// The maps link takes the venue's latitude and longitude as the destination.
		assertEquals("http://maps.google.com/maps?daddr=40.4,-3.7", maps.getDataString());
		activity.findViewById(R.id.rlTimeEventDetailsView).performClick();
		Intent calendar = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("Rock Night", calendar.getStringExtra(CalendarContract.Events.TITLE));
		// The calendar place joins the address and the town with a comma; startsWith allows
		// anything after them.
		assertTrue(calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION).startsWith("Calle Mayor 1, Madrid"));

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pagerEventDetailsActivity);
		activity.findViewById(R.id.tvFollowersEventDetailsView).performClick();
		// The followers counter moves the pager to page 1 and the check-ins counter moves it to
		// page 3.
		assertEquals(1, pager.getCurrentItem());
		activity.findViewById(R.id.tvCheckinsEventDetailsView).performClick();
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void oneTicketOpensItsSellerAndTheMenuFollows() throws Exception {
		serveEvents(EVENTS);
		EventDetailsActivity activity = open("2", "QUIET NIGHT");
		assertEquals(3, activity.getSupportActionBar().getTabCount());
		// With only one sale point, the ticket row opens that URL directly.
		activity.findViewById(R.id.tvTicketEventDetailsView).performClick();
		assertEquals("http://tickets.example/only", shadowOf(activity).getNextStartedActivity().getDataString());

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow_event_details_activity));
		await(() -> get("http://api.service.example/event/2/followers/page/1").contains("\"ana\""));
		// Follow is a toggle, so the second selection must unfollow; settle lets the first one
		// finish before it.
		settle();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow_event_details_activity));
		await(() -> !get("http://api.service.example/event/2/followers/page/1").contains("\"ana\""));
	}

	@Test
	public void anAddressAloneIsTheCalendarPlaceAndAnUnopenableTicketIsNoCrash() throws Exception {
		serveEvents(EVENTS);
		EventDetailsActivity activity = open("3", "SMALL NIGHT");
		activity.findViewById(R.id.rlTimeEventDetailsView).performClick();
		// Without a town, the location is the address alone, with no trailing separator.
		assertEquals("Calle Luna 2", shadowOf(activity).getNextStartedActivity().getStringExtra(CalendarContract.Events.EVENT_LOCATION));
		// checkActivities(true) makes starting an intent that no activity resolves throw, so
		// tapping the scheme-less ticket link checks that the screen survives that.
		shadowOf(app).checkActivities(true);
		activity.findViewById(R.id.tvTicketEventDetailsView).performClick();
		assertFalse(activity.isFinishing());
	}
}

/*
 * Checks that the events tab of a user's details screen and of a band's details screen lists only
 * that owner's events. The served data has one event with the user as a follower and the band on
 * its bill, and one event with neither. Each test opens the details screen, moves the pager to
 * page 1, and waits for the first event to appear while the second stays absent.
 */
package com.allalor.android.events.ui;

import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.allalor.android.R;
import com.allalor.android.activities.BandDetailsActivity;
import com.allalor.android.activities.UserDetailsActivity;
import com.allalor.android.band.model.BandDetails;
import com.allalor.android.band.model.BandList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A user's events and a band's events, in the events tab of their details screens. */
public class OwnerEventsTest extends EventsHost {

	static final String EVENTS = "{'id':'1','name':'Bob Goes','init_at':'now+2d','end_at':'now+3d','followers':['bob'],'bands':['foxes'],'venue':{'name':'A','lat':1,'lng':1}},"
			+ "{'id':'2','name':'Nobody Goes','init_at':'now+3d','end_at':'now+4d','venue':{'name':'B','lat':1,'lng':1}}";

	@Test
	public void aUsersEventsTab() throws Exception {
		serveEvents(EVENTS);
		UserDetailsActivity activity = Robolectric.buildActivity(UserDetailsActivity.class,
				UserDetailsActivity.createIntent(app, "bob")).setup().get();
		View root = activity.getWindow().getDecorView();
		// The pager gets its adapter only after the screen has loaded, so page 1 is selected after
		// this wait.
		await(() -> activity.findViewById(R.id.pagerUserDetailsActivity) != null
				&& ((ViewPager) activity.findViewById(R.id.pagerUserDetailsActivity)).getAdapter() != null);
		((ViewPager) activity.findViewById(R.id.pagerUserDetailsActivity)).setCurrentItem(1);
		until(root, () -> screenText(root).contains("Bob Goes"));
		assertFalse(screenText(root).contains("Nobody Goes"));
	}

	@Test
	public void aBandsEventsTab() throws Exception {
		serveEvents(EVENTS);
		// A BandList and a BandDetails linked to it by both nick and reference are saved before
		// the screen opens.
		BandList band = new BandList("foxes", "The Foxes", null, false, null, 0, 0, null, null, null, false);
		band.save();
		BandDetails details = new BandDetails();
		details.bandNick = "foxes";
		details.bandList = band;
		details.save();
		BandDetailsActivity activity = Robolectric.buildActivity(BandDetailsActivity.class,
				BandDetailsActivity.createIntent(Robolectric.buildActivity(android.app.Activity.class).get(), "foxes")).setup().get();
		View root = activity.getWindow().getDecorView();
		await(() -> ((ViewPager) activity.findViewById(R.id.pagerBandDetailsActivity)).getAdapter() != null);
		((ViewPager) activity.findViewById(R.id.pagerBandDetailsActivity)).setCurrentItem(1);
		until(root, () -> screenText(root).contains("Bob Goes"));
		assertFalse(screenText(root).contains("Nobody Goes"));
	}
}

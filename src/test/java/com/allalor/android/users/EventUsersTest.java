/*
 * Checks the people tabs of an event screen against a seed of one running event with two followers
 * and two check-ins. shown moves the pager to a tab and polls until a fragment of exactly the
 * given class has a view showing the given text. Both tests use it to wait for loaded tabs.
 */
package com.allalor.android.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.allalor.android.R;
import com.allalor.android.activities.EventDetailsActivity;
import com.allalor.android.fragment.userlist.CheckedInUsersFragment;
import com.allalor.android.fragment.userlist.EventFollowersFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** An event's people: its followers tab and the checked-in tab with the send-a-clue header. */
public class EventUsersTest extends UsersHost {

	/**
	 * Event 1 runs from an hour ago to three hours ahead. Bob and cid follow it, ana checked in
	 * with the clue 'hat' and bob with 'red scarf'.
	 */
	static final String EVENT = ",'events':[{'id':'1','name':'Rock Night','init_at':'now-1h','end_at':'now+3h',"
			+ "'venue':{'name':'Sala Sol','lat':40.4,'lng':-3.7,'town':'Madrid'},'followers':['bob','cid'],"
			+ "'checkins':[{'nick':'ana','clue':'hat'},{'nick':'bob','clue':'red scarf'}]}]";

	static View shown(EventDetailsActivity activity, int tab, Class<?> kind, String text) throws Exception {
		((ViewPager) activity.findViewById(R.id.pagerEventDetailsActivity)).setCurrentItem(tab);
		// A one-slot array lets the lambda keep the view it found. When several fragments match,
		// the last one listed wins.
		View[] view = { null };
		await(() -> {
			for (Fragment f : activity.getSupportFragmentManager().getFragments())
				if (f != null && f.getClass() == kind && f.getView() != null)
					view[0] = f.getView();
			return view[0] != null && screenText(view[0]).contains(text);
		});
		return view[0];
	}

	@Test
	public void followersAndCheckedInUsersAndSendingAClue() throws Exception {
		serveUsers(EVENT);
		EventDetailsActivity activity = Robolectric.buildActivity(EventDetailsActivity.class,
				EventDetailsActivity.createIntent(app, "1", 1)).setup().get();
		// The followers list has a header, so the count below is read from the wrapped adapter.
		View followers = shown(activity, 1, EventFollowersFragment.class, "@cid");
		// bob and cid follow it, and ana's check-in made her follow it too
		await(() -> ((HeaderViewListAdapter) list(followers).getAdapter()).getWrappedAdapter().getCount() == 3);

		View checked = shown(activity, 3, CheckedInUsersFragment.class, "red scarf");
		EditText clue = (EditText) checked.findViewById(R.id.etSendClueHeaderUserListCheckedInEvent);
		// The header's clue field starts out holding ana's own clue from her check-in.
		assertEquals("hat", clue.getText().toString());
		clue.setText("blue cap");
		checked.findViewById(R.id.ibSendClueHeaderUserListCheckedInEvent).performClick();
		// Sending the new clue must reach the server's checkers list and set the activity's result
		// to RESULT_OK.
		await(() -> call(null, "http://api.gigs.example/event/1/checkers/page/1").contains("blue cap"));
		await(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
	}

	@Test
	public void checkedInTabSurvivesARotation() throws Exception {
		serveUsers(EVENT);
		ActivityController<EventDetailsActivity> controller = Robolectric.buildActivity(EventDetailsActivity.class,
				EventDetailsActivity.createIntent(app, "1", 3)).setup();
		shown(controller.get(), 3, CheckedInUsersFragment.class, "red scarf");
		// After recreate, the new activity must again show the checked-in tab with its rows.
		controller.recreate();
		shown(controller.get(), 3, CheckedInUsersFragment.class, "red scarf");
	}
}

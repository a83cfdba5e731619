/*
 * Checks two places that embed a band list. One is the bands tab of a user's details, for bob, who
 * follows lossol. The other is the line-up list of event 7, which lossol and lunas play. Both
 * tests wait for the rendered text before asserting on it.
 */
package com.allalor.android.bands;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.allalor.android.R;
import com.allalor.android.activities.EventDetailsActivity;
import com.allalor.android.activities.UserDetailsActivity;
import com.allalor.android.testing.HostTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Band lists inside other screens: a user's bands tab and an event's line-up. */
public class BandTabsTest extends HostTest {

	/**
	 * Rayos belongs to neither bob's bands nor event 7's line-up.
	 */
	static final String SEED = "{'users':[{'nick':'ana','name':'Ana'},{'nick':'bob','name':'Bob','bands':['lossol']}],"
			+ "'tokens':{'tk':'ana'},'bands':[{'nick':'lossol','name':'Los Soles','tags':['rock']},"
			+ "{'nick':'lunas','name':'Las Lunas'},{'nick':'rayos','name':'Rayos'}],"
			+ "'events':[{'id':'7','name':'Noche Sol','init_at':'now+2d','venue':{'name':'Sala Sol','town':'Madrid'},"
			+ "'bands':['lossol','lunas']}]}";

	@Test
	public void userBandsTabShowsTheBandsTheUserFollows() throws Exception {
		serve(SEED);
		loginAs("tk");
		UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class,
				UserDetailsActivity.createIntent(app, "bob")).setup().get();
		ViewPager pager = (ViewPager) details.findViewById(R.id.pagerUserDetailsActivity);
		await(() -> pager.getAdapter() != null);
		// Index 2 is the pager page that lists bob's bands.
		pager.setCurrentItem(2);
		await(() -> screenText(pager).contains("LOS SOLES"));
		assertTrue(screenText(pager), screenText(pager).contains("1 follower"));
	}

	@Test
	public void eventLineUpShowsItsBands() throws Exception {
		serve(SEED);
		loginAs("tk");
		EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class,
				EventDetailsActivity.createIntent(app, "7", 0)).setup().get();
		await(() -> details.findViewById(R.id.lvBandListFragment) != null);
		ListView list = (ListView) details.findViewById(R.id.lvBandListFragment);
		await(() -> list.getAdapter().getCount() > 2);
		// Selects item 1 so both band rows are laid out before the text is read.
		list.setSelection(1);
		settle();
		String text = screenText(list);
		assertTrue(text, text.contains("LOS SOLES") && text.contains("LAS LUNAS"));
		// The line-up has no paging: its last row is a band, not a loading footer.
		String last = screenText(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
		assertTrue(last, last.contains("LOS SOLES") || last.contains("LAS LUNAS"));
	}
}

/*
 * Runs the band details screen end to end against a seeded fake server. Each test serves a JSON
 * seed, logs in with a token, and builds BandDetailsActivity. The intent comes either from the
 * start a band list row records or from a pbband link. Assertions read the rendered pager text, so
 * they first wait until the adapter exists and LOS SOLES appears, and only then switch tabs or
 * act. The follow test checks that four things agree: the menu icon, ana's band list on the
 * server, the stored BandList row, and a freshly built menu.
 */
package com.allalor.android.bands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.BandDetailsActivity;
import com.allalor.android.band.model.BandList;
import com.allalor.android.fragment.band.BandListFragment;
import com.allalor.android.fragment.userlist.BandUserListLoader;
import com.allalor.android.testing.HostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The band screen: opened from a list row or a pbband link; profile, events and followers tabs; follow. */
public class BandDetailsTest extends HostTest {

	/**
	 * Ana logs in with token tk. Bob follows lossol and is its only follower. Bob checks in to
	 * event 7, which lossol plays two days out. So the profile should read 1 event, 1 check-in and
	 * 1 follower.
	 */
	static final String SEED = "{'users':[{'nick':'ana','name':'Ana'},{'nick':'bob','name':'Bob','bands':['lossol'],"
			+ "'friends':['ana']}],'tokens':{'tk':'ana'},'bands':[{'nick':'lossol','name':'Los Soles','tags':['rock']}],"
			+ "'events':[{'id':'7','name':'Noche Sol','init_at':'now+2d','venue':{'name':'Sala Sol','town':'Madrid'},"
			+ "'bands':['lossol'],'checkins':[{'nick':'bob'}]}]}";

	/**
	 * Shared path into the bands section. It selects option 3, then waits until the current
	 * fragment is a BandListFragment whose list shows LOS SOLES. The activity is returned so that
	 * a row can be clicked.
	 */
	AllalorActivity openBands() throws Exception {
		serve(SEED);
		loginAs("tk");
		AllalorActivity activity = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		activity.onOptionSelected(3);
		await(() -> activity.currentFragment instanceof BandListFragment
				&& screenText(activity.findViewById(R.id.lvBandListFragment)).contains("LOS SOLES"));
		return activity;
	}

	@Test
	public void rowOpensProfileEventsAndFollowersTabs() throws Exception {
		AllalorActivity activity = openBands();
		ListView list = (ListView) activity.findViewById(R.id.lvBandListFragment);
		// The click only records a start-for-result on the shadow activity. The details activity
		// is then built by hand from that recorded intent.
		list.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		BandDetailsActivity details = Robolectric.buildActivity(BandDetailsActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) details.findViewById(R.id.pagerBandDetailsActivity);
		await(() -> pager.getAdapter() != null && screenText(pager).contains("LOS SOLES"));
		// Three tabs, reached below by pager index: 0 is the profile, 1 the events, 2 the
		// followers.
		assertEquals(3, details.getSupportActionBar().getTabCount());
		assertTrue(screenText(pager), screenText(pager).contains("1 follower"));
		pager.setCurrentItem(1);
		await(() -> screenText(pager).toUpperCase().contains("NOCHE SOL"));
		pager.setCurrentItem(2);
		// The follower row may render bob's nick or his name, so either is accepted.
		await(() -> screenText(pager).contains("bob") || screenText(pager).contains("Bob"));
	}

	@Test
	public void bandWithoutFollowersShowsAnEmptyFollowersTab() throws Exception {
		// Cutting bob's band list leaves lossol with no follower. The search text must match the
		// seed exactly; otherwise the seed is unchanged and the wait for the empty-list message
		// never ends.
		serve(SEED.replace("'bands':['lossol'],'friends'", "'friends'"));
		loginAs("tk");
		BandDetailsActivity details = Robolectric.buildActivity(BandDetailsActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("pbband://lossol"))).setup().get();
		ViewPager pager = (ViewPager) details.findViewById(R.id.pagerBandDetailsActivity);
		await(() -> pager.getAdapter() != null && screenText(pager).contains("LOS SOLES"));
		pager.setCurrentItem(2);
		String none = app.getString(R.string.title_no_result_user_list_in_band_info_generic_list_message);
		await(() -> screenText(pager).contains(none));
		// Pending work must finish before the cursor check, so that it sees the loader's final
		// state.
		settle();
		assertFalse(cursorLeftOpenBy(BandUserListLoader.class));
	}

	BandDetailsActivity openLink(String nick) throws Exception {
		serve(SEED);
		loginAs("tk");
		return Robolectric.buildActivity(BandDetailsActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("pbband://" + nick))).setup().get();
	}

	@Test
	public void linkOpensTheBandFromTheServerAndMenuFollows() throws Exception {
		BandDetailsActivity details = openLink("lossol");
		ViewPager pager = (ViewPager) details.findViewById(R.id.pagerBandDetailsActivity);
		await(() -> pager.getAdapter() != null && screenText(pager).contains("LOS SOLES"));
		String profile = screenText(pager);
		// The trailing newline pins the event-count line, so text such as "1 events" cannot match
		// it.
		assertTrue(profile, profile.contains("1 event\n") && profile.contains("1 person at its events")
				&& profile.contains("1 check-in") && profile.contains("bob follows it"));
		RoboMenuItem follow = new RoboMenuItem(R.id.action_follow_band_details_activity);
		// The icon must switch to the checked drawable at once, before the server answers. The
		// server list, the count of 2 followers (bob plus ana) and the stored row are awaited
		// afterwards.
		details.onOptionsItemSelected(follow);
		assertEquals(R.drawable.ic_following_band_details_fragment_checked,
				shadowOf(follow.getIcon()).getCreatedFromResId());
		await(() -> BandListTest.get("http://api.gigsite.example/user/ana/bands/page/1").contains("lossol"));
		await(() -> screenText(pager).contains("2 followers"));
		assertTrue(new Select().from(BandList.class).where("band_list_band_nick = ?", "lossol")
				.<BandList>executeSingle().following);
		// A menu built fresh from the activity must also show the checked icon, so the follow
		// state outlives the menu.
		RoboMenu menu = new RoboMenu(details);
		details.onCreateOptionsMenu(menu);
		assertEquals(R.drawable.ic_following_band_details_fragment_checked,
				shadowOf(menu.findItem(R.id.action_follow_band_details_activity).getIcon()).getCreatedFromResId());
	}

	@Test
	public void unknownBandSaysSoAndCloses() throws Exception {
		// No band has nick nobody, so the activity must finish by itself and leave the no-band
		// toast as the latest one.
		BandDetailsActivity details = openLink("nobody");
		await(details::isFinishing);
		assertEquals(app.getString(R.string.tv_no_band_band_details_activity), ShadowToast.getTextOfLatestToast());
	}
}

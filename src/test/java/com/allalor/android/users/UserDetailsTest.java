/*
 * Opens UserDetailsActivity from a search row, a pbuser link and the drawer header, and checks the
 * profile text, its six tabs and the menu's follow item. open builds the activity and waits for
 * the follower count, and profile reads the UserDetailsFragment's text. tab moves the pager and
 * waits for a fragment of the given class to show a text. The follow test runs through follow,
 * unfollow, a follow the server already holds, a stopped server and a restarted one. Each step is
 * checked on the server, the profile, the menu icon and the cached rows.
 */
package com.allalor.android.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.activeandroid.query.Select;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.UserDetailsActivity;
import com.allalor.android.fragment.band.UserBandsFragment;
import com.allalor.android.fragment.events.UserEventsFragment;
import com.allalor.android.fragment.userlist.FollowersFragment;
import com.allalor.android.fragment.userlist.FollowingFragment;
import com.allalor.android.fragment.userlist.UserDetailsFragment;
import com.allalor.android.fragment.userlist.UserRelatedListFragment;
import com.allalor.android.fragment.userlist.UserSearchFragment;
import com.allalor.android.user.model.UserList;
import com.allalor.android.user.model.UserListByFollower;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/** A user's profile: opened from a row, a pbuser link or the drawer header; its tabs; follow from the menu. */
public class UserDetailsTest extends UsersHost {

	/**
	 * One event two days ahead, followed by bob.
	 */
	static final String EVENTS = ",'events':[{'id':'5','name':'Big Gig','init_at':'now+2d',"
			+ "'venue':{'name':'Sala Sol','town':'Madrid'},'followers':['bob']}]";

	UserDetailsActivity open(Intent intent) throws Exception {
		UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class, intent).setup().get();
		// 'follower' matches both '1 follower' and '2 followers', so this waits for the counts to
		// load.
		await(() -> profile(details).contains("follower"));
		return details;
	}

	static String profile(UserDetailsActivity details) {
		for (Fragment f : details.getSupportFragmentManager().getFragments())
			if (f instanceof UserDetailsFragment && f.getView() != null)
				return screenText(f.getView());
		// Returns an empty string while no profile fragment has a view, so await keeps polling.
		return "";
	}

	/** The text of the tab's fragment once it is shown. */
	static String tab(UserDetailsActivity details, int i, Class<?> kind, String shown) throws Exception {
		((ViewPager) details.findViewById(R.id.pagerUserDetailsActivity)).setCurrentItem(i);
		String[] text = { "" };
		try {
			await(() -> {
				for (Fragment f : details.getSupportFragmentManager().getFragments())
					if (f != null && f.getClass() == kind && f.getView() != null)
						text[0] = screenText(f.getView());
				// The match ignores case on both sides.
				return text[0].toUpperCase().contains(shown.toUpperCase());
			});
		} catch (AssertionError e) {
			// On timeout the error names the tab and the last text seen. That text is empty when
			// no fragment of the class had a view.
			throw new AssertionError(shown + " not in tab " + i + ": " + text[0]);
		}
		return text[0];
	}

	@Test
	public void rowOpensTheProfileWithCountsWhatWeShareAndTabs() throws Exception {
		serveUsers(EVENTS);
		AllalorActivity activity = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		// Option 4 brings up the user search, awaited below as a UserSearchFragment listing @bob.
		activity.onOptionSelected(4);
		await(() -> activity.currentFragment instanceof UserSearchFragment && activity.currentFragment.getView() != null
				&& screenText(list(activity.currentFragment.getView())).contains("@bob"));
		row(list(activity.currentFragment.getView()), "@bob").performClick();
		// The row started the profile for a result, and that intent opens it here.
		UserDetailsActivity details = open(shadowOf(activity).getNextStartedActivityForResult().intent);
		await(() -> profile(details).contains("BOB"));
		String text = profile(details);
		assertTrue(text, text.contains("@bob") && text.contains("Sevilla") && text.contains("Follows you")
				&& text.contains("1 friend") && text.contains("1 follower") && text.contains("3 following")
				&& text.contains("1 band") && text.contains("Drums"));
		assertEquals(6, details.getSupportActionBar().getTabCount());
		tab(details, 1, UserEventsFragment.class, "Big Gig");
		tab(details, 2, UserBandsFragment.class, "The Foxes");
		String friends = tab(details, 3, UserRelatedListFragment.class, "@cid");
		assertFalse(friends, friends.contains("@dan"));
		String following = tab(details, 4, FollowingFragment.class, "@dan");
		assertTrue(following, following.contains("@ana") && following.contains("@cid"));
		tab(details, 5, FollowersFragment.class, "@cid");
	}

	@Test
	public void commonFriendsBeyondTheTwoNamedCountOnlyTheOthers() throws Exception {
		// ana and eve share the three friends fay, gus and hal. The tokens map lets the server
		// know TOKEN as ana.
		serve("{'users':[{'nick':'ana','friends':['fay','gus','hal']},{'nick':'eve','friends':['fay','gus','hal']},"
				+ "{'nick':'fay'},{'nick':'gus'},{'nick':'hal'}],'tokens':{'" + TOKEN + "':'ana'}}");
		loginAs(TOKEN);
		Robolectric.buildActivity(AllalorActivity.class).setup();
		UserDetailsActivity eve = open(UserDetailsActivity.createIntent(app, "eve"));
		await(() -> profile(eve).contains("Friends in common"));
		// Of the three friends in common, two are named and the third counts as others (1).
		assertTrue(profile(eve), profile(eve).contains(" and others (1)"));
	}

	@Test
	public void linkAndDrawerHeaderOpenProfiles() throws Exception {
		serveUsers("");
		AllalorActivity activity = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		await(() -> screenText(activity.findViewById(R.id.tvAvatarNickMenuFragment)).contains("ana"));
		((View) activity.findViewById(R.id.ivAvatarMenuFragment).getParent()).performClick();
		// Tapping the parent of the drawer avatar starts ana's own profile for a result.
		Intent mine = shadowOf(activity).getNextStartedActivityForResult().intent;
		UserDetailsActivity me = open(mine);
		await(() -> profile(me).contains("This is you"));
		RoboMenu menu = new RoboMenu(me);
		me.onCreateOptionsMenu(menu);
		// The follow item is hidden on the user's own profile.
		assertFalse(menu.findItem(R.id.action_follow_user_details_activity).isVisible());

		// A pbuser link with a nick as its host opens that user's profile.
		UserDetailsActivity cid = open(new Intent(Intent.ACTION_VIEW, Uri.parse("pbuser://cid")));
		await(() -> profile(cid).contains("CID"));
		assertTrue(profile(cid), profile(cid).contains("You follow"));
	}

	@Test
	public void followFromTheMenuCountsAndCachesTheFollow() throws Exception {
		serveUsers("");
		Robolectric.buildActivity(AllalorActivity.class).setup();
		UserDetailsActivity bob = open(UserDetailsActivity.createIntent(app, "bob"));
		await(() -> profile(bob).contains("Follows you"));
		bob.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow_user_details_activity));
		await(() -> call(null, "http://api.service.example/user/bob/followers/page/1").contains("\"ana\""));
		// bob already follows ana, so following him makes them friends and raises his followers to
		// two.
		await(() -> profile(bob).contains("2 followers") && profile(bob).contains("You are friends")
				&& profile(bob).contains("2 friends"));
		// executeSingle reads the first cached follower row of bob, which must now be ana.
		UserListByFollower follower = new Select().from(UserListByFollower.class)
				.where("user_list_by_user_follower_user_nick = ?", "bob").executeSingle();
		assertEquals("ana", follower.userList.nick);
		tab(bob, 5, FollowersFragment.class, "@ana");
		RoboMenu menu = new RoboMenu(bob);
		bob.onCreateOptionsMenu(menu);
		assertEquals(R.drawable.ic_following_events_details_fragment_checked,
				shadowOf(menu.findItem(R.id.action_follow_user_details_activity).getIcon()).getCreatedFromResId());

		// Unfollow back on the profile, the followers tab left while its rows reload.
		ViewPager pager = (ViewPager) bob.findViewById(R.id.pagerUserDetailsActivity);
		// settle lets the work started by these tab changes end before the unfollow.
		pager.setCurrentItem(4);
		pager.setCurrentItem(5);
		pager.setCurrentItem(0);
		settle();
		bob.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow_user_details_activity));
		await(() -> !call(null, "http://api.service.example/user/bob/followers/page/1").contains("\"ana\""));
		// After the unfollow bob is back to one follower, and every cached follower row of bob is
		// cid.
		await(() -> profile(bob).contains("1 follower") && profile(bob).contains("Follows you"));
		for (Object row : new Select().from(UserListByFollower.class).where("user_list_by_user_follower_user_nick = ?", "bob")
				.execute())
			assertEquals("cid", ((UserListByFollower) row).userList.nick);

		// The server already holds the follow: the follow answers 403, which is recorded and shown,
		// so the next tap unfollows.
		assertTrue(call("POST", "http://api.app.example/user/bob/follow").startsWith("200"));
		// The follow was posted straight to the server, so the app still shows bob as not followed
		// when this tap comes.
		settle();
		bob.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow_user_details_activity));
		// The wait ends when the cached UserList row for bob records imFollowing.
		await(() -> new Select().from(UserList.class).where("user_list_nick = ?", "bob").<UserList>executeSingle().imFollowing);
		settle();
		menu = new RoboMenu(bob);
		bob.onCreateOptionsMenu(menu);
		assertEquals(R.drawable.ic_following_events_details_fragment_checked,
				shadowOf(menu.findItem(R.id.action_follow_user_details_activity).getIcon()).getCreatedFromResId());

		// An unfollow that fails after the 403 shows the follow again.
		server.stop();
		// With the server stopped the unfollow fails, and the icon and the cached imFollowing must
		// stay as they were.
		bob.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow_user_details_activity));
		settle();
		menu = new RoboMenu(bob);
		bob.onCreateOptionsMenu(menu);
		assertEquals(R.drawable.ic_following_events_details_fragment_checked,
				shadowOf(menu.findItem(R.id.action_follow_user_details_activity).getIcon()).getCreatedFromResId());
		assertTrue(new Select().from(UserList.class).where("user_list_nick = ?", "bob").<UserList>executeSingle().imFollowing);

		// The server back, holding the follow: the next tap unfollows.
		serveUsers("");
		// serveUsers starts a server from a fresh seed, so the follow is posted again before the
		// last tap unfollows.
		assertTrue(call("POST", "http://api.app.example/user/bob/follow").startsWith("200"));
		bob.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow_user_details_activity));
		await(() -> !call(null, "http://api.service.example/user/bob/followers/page/1").contains("\"ana\""));
	}
}

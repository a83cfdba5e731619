/*
 * Drives the users screen end to end against a served user set. openUsers seeds the server with
 * users and a token for ana, logs in, builds the activity, switches it to the user search fragment
 * and waits for its list to fill. Each test then works the shared list field: it scrolls to load a
 * second page, filters locally by typing and remotely by submitting, or ticks a row's checkbox to
 * follow. Results are checked three ways: on the screen text, in the server's following list
 * fetched with call, and in the local database through following.
 */
package com.allalor.android.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.fragment.userlist.UserSearchFragment;
import com.allalor.android.user.model.UserList;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The users section: all users page by page, the search, following from a row. */
public class UserListsTest extends UsersHost {

	/**
	 * Set by openUsers, so every test must call it first or these stay null.
	 */
	AllalorActivity activity;
	ListView list;

	void openUsers(String seedUsers) throws Exception {
		serve("{'users':[" + seedUsers + "],'tokens':{'" + TOKEN + "':'ana'}}");
		loginAs(TOKEN);
		activity = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		// The await below relies on this selection leaving a UserSearchFragment in
		// currentFragment.
		activity.onOptionSelected(4);
		// The fragment, its view and its rows all arrive asynchronously after the switch, so all
		// three are polled together before the list is read.
		await(() -> activity.currentFragment instanceof UserSearchFragment && activity.currentFragment.getView() != null
				&& list(activity.currentFragment.getView()).getCount() > 2);
		list = list(activity.currentFragment.getView());
	}

	static boolean following(String nick) {
		// Reads the stored follow flag, not the server's, and expects a stored row for the nick,
		// since executeSingle yields at most one.
		return new Select().from(UserList.class).where("user_list_nick = ?", nick).<UserList>executeSingle().imFollowing;
	}

	@Test
	public void pagesFollowTheScroll() throws Exception {
		StringBuilder users = new StringBuilder("{'nick':'ana','name':'Ana'}");
		// i runs from 10 to 34, adding 25 users with two-digit suffixes, so with ana there are 26
		// in all.
		for (int i = 10; i < 35; i++)
			users.append(",{'nick':'zed").append(i).append("','name':'Zed ").append(i).append("','address':{'town':'Cadiz'}}");
		openUsers(users.toString());
		await(() -> list.getCount() >= 20);
		// The town reaches the screen upper-cased, Cadiz showing as CADIZ.
		assertTrue(screenText(list), screenText(list).contains("CADIZ"));
		// Selecting the second-last row reaches the end of the first page, which makes the
		// fragment ask for the next one.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// 26 is every seeded user, ana plus the 25 added, so the second page has fully merged.
		await(() -> list.getCount() == 26);
		assertEquals(2, ((UserSearchFragment) activity.currentFragment).page);
	}

	@Test
	public void typingFiltersStoredUsersAndSubmittingSearchesTheServerWithSpacesAsCommas() throws Exception {
		openUsers(USERS);
		await(() -> screenText(list).contains("@dan"));
		// The menu item is private, so reflection reads it from the fragment.
		Field f = UserSearchFragment.class.getDeclaredField("searchMenuItem");
		f.setAccessible(true);
		MenuItem item = (MenuItem) f.get(activity.currentFragment);
		MenuItemCompat.expandActionView(item);
		SearchView search = (SearchView) MenuItemCompat.getActionView(item);
		// Without submit the text only filters rows already held: bo keeps @bob and drops @cid and
		// @dan.
		search.setQuery("bo", false);
		await(() -> !screenText(list).contains("@cid"));
		assertTrue(screenText(list), screenText(list).contains("@bob") && !screenText(list).contains("@dan"));
		// "stone lee" goes out as "stone,lee": Bob Stone and Dan Lee both match one term
		search.setQuery("stone lee", true);
		await(() -> screenText(list).contains("@dan") && screenText(list).contains("@bob"));
		assertFalse(screenText(list), screenText(list).contains("@cid"));
		// Collapsing the search view brings back the full unfiltered list.
		MenuItemCompat.collapseActionView(item);
		await(() -> screenText(list).contains("@cid") && screenText(list).contains("@dan"));
	}

	@Test
	public void followAndUnfollowFromARow() throws Exception {
		openUsers(USERS);
		await(() -> screenText(list).contains("@bob"));
		// cid starts checked because ana follows cid in USERS.
		assertTrue(((CheckBox) row(list, "@cid").findViewById(R.id.ckFollowingItemUserListFragment)).isChecked());
		CheckBox bob = (CheckBox) row(list, "@bob").findViewById(R.id.ckFollowingItemUserListFragment);
		assertFalse(bob.isChecked());
		bob.performClick();
		// The server's following list proves the click reached it; the local flag is awaited
		// separately after.
		await(() -> call(null, "http://api.service.example/user/ana/following/page/1").contains("\"bob\""));
		await(() -> following("bob"));
		// After settle the row is looked up again instead of reusing bob, as the list may have
		// rebuilt its rows.
		settle();
		((CheckBox) row(list, "@bob").findViewById(R.id.ckFollowingItemUserListFragment)).performClick();
		await(() -> !call(null, "http://api.service.example/user/ana/following/page/1").contains("\"bob\""));
		await(() -> !following("bob"));
	}

	@Test
	public void followingSomeoneAlreadyFollowedKeepsTheFollow() throws Exception {
		openUsers(USERS);
		await(() -> screenText(list).contains("@dan"));
		// followed meanwhile from another device: the server answers 403
		assertTrue(call("POST", "http://api.app.example/user/dan/follow").startsWith("200"));
		((CheckBox) row(list, "@dan").findViewById(R.id.ckFollowingItemUserListFragment)).performClick();
		// Even though the server refuses the follow, the local flag ends set, and both the
		// checkbox and the server list still show dan as followed.
		await(() -> following("dan"));
		settle();
		assertTrue(((CheckBox) row(list, "@dan").findViewById(R.id.ckFollowingItemUserListFragment)).isChecked());
		assertTrue(call(null, "http://api.service.example/user/ana/following/page/1").contains("\"dan\""));
	}
}

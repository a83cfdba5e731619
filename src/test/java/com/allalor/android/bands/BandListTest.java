/*
 * Drives the bands section of AllalorActivity against a seeded fake server. It covers paging, the
 * row contents, the search view, and following from a row's checkbox. openBands fills the shared
 * activity and list fields that row() later searches by visible text. Follow state is
 * cross-checked three ways: through the checkbox, through the stored BandList rows queried with
 * Select, and through the server's band list for ana, fetched with get(). get() is static so other
 * tests in the package can reuse it.
 */
package com.allalor.android.bands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.band.model.BandList;
import com.allalor.android.fragment.band.BandListFragment;
import com.allalor.android.testing.HostTest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The bands section: the list, the search view, follow from a row. */
public class BandListTest extends HostTest {

	/**
	 * lossol has two tags and event 7. lunas has one tag. rayos has no tags and no events. The
	 * first test splices extra bands in after the Rayos entry, so that text is a splice point.
	 */
	static final String BANDS = "'bands':[{'nick':'lossol','name':'Los Soles','tags':['rock','live']},"
			+ "{'nick':'lunas','name':'Las Lunas','tags':['pop']},{'nick':'rayos','name':'Rayos'}],"
			+ "'events':[{'id':'7','name':'Noche','init_at':'now+2d','venue':{'name':'Sala Sol','town':'Madrid'},"
			+ "'bands':['lossol']}]";

	AllalorActivity activity;
	ListView list;

	/**
	 * The assignment inside the condition refreshes list on every poll. More than 3 items means
	 * the three seeded bands plus one more row have been laid out.
	 */
	void openBands(String seed) throws Exception {
		serve(seed);
		loginAs("tk");
		activity = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		activity.onOptionSelected(3);
		await(() -> activity.currentFragment instanceof BandListFragment
				&& (list = (ListView) activity.findViewById(R.id.lvBandListFragment)) != null
				&& list.getCount() > 3);
		settle();
	}

	/**
	 * Only children currently laid out are searched, not the whole adapter. A band scrolled off
	 * screen is therefore not found, and the error lists what is visible.
	 */
	View row(String name) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (screenText(list.getChildAt(i)).contains(name))
				return list.getChildAt(i);
		throw new AssertionError(name + " not in " + screenText(list));
	}

	/**
	 * The \A delimiter makes the Scanner return the whole body as one token. An empty body yields
	 * "" instead of throwing.
	 */
	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.hasNext() ? s.next() : "";
		}
	}

	@Test
	public void listShowsTagsNextEventAndCountsPageByPage() throws Exception {
		StringBuilder more = new StringBuilder();
		// i runs from 10 to 29, adding 20 bands (b10 to b29) for 23 bands in all.
		for (int i = 10; i < 30; i++)
			more.append(",{'nick':'b").append(i).append("','name':'Banda ").append(i).append("'}");
		openBands("{'users':[{'nick':'ana','name':'Ana','bands':['lossol']}],'tokens':{'tk':'ana'},"
				+ BANDS.replace("'name':'Rayos'}", "'name':'Rayos'}" + more) + "}");
		// Only the first page of 20 bands is listed, plus a footer row, so 21 items.
		assertEquals("20 rows and the footer", 20 + 1, list.getCount());
		// Selecting the item just above the footer is expected to fetch page 2. That brings 23
		// bands plus the footer, so 24 items.
		list.setSelection(list.getCount() - 2);
		await(() -> list.getCount() == 23 + 1);
		settle();
		String lunas = screenText(row("LAS LUNAS"));
		assertTrue(lunas, lunas.contains("No next event") && lunas.contains("No followers yet"));
		// Scrolls back to the top so the LOS SOLES row is laid out again for row().
		list.setSelection(0);
		settle();
		String soles = screenText(row("LOS SOLES"));
		assertTrue(soles, soles.contains("#rock #live") && soles.contains("SALA SOL, MADRID")
				&& soles.contains("1 follower") && soles.contains("1 upcoming event"));
		// Ana follows lossol in the seed, so its box starts checked.
		assertTrue(((CheckBox) row("LOS SOLES").findViewById(R.id.ckFollowingItemBandListFragment)).isChecked());
	}

	@Test
	public void searchFiltersTypedTextSubmitsToServerAndCloses() throws Exception {
		openBands("{'users':[{'nick':'ana','name':'Ana'}],'tokens':{'tk':'ana'}," + BANDS + "}");
		BandListFragment fragment = (BandListFragment) activity.currentFragment;
		MenuItem item = (MenuItem) field(fragment, "searchMenuItem");
		MenuItemCompat.expandActionView(item);
		SearchView search = (SearchView) MenuItemCompat.getActionView(item);
		// With submit false the text is only typed. Filtering "lunas" must hide RAYOS and LOS
		// SOLES.
		search.setQuery("lunas", false);
		await(() -> !screenText(list).contains("RAYOS"));
		assertTrue(screenText(list), screenText(list).contains("LAS LUNAS") && !screenText(list).contains("LOS SOLES"));
		search.setQuery("los sol", false);
		await(() -> screenText(list).contains("LOS SOLES") && !screenText(list).contains("LAS LUNAS"));
		// Only the server matches tags; a new search starts at page 1 wherever the list was.
		search.setQuery("live", false);
		await(() -> !screenText(list).contains("LAS LUNAS"));
		// Page is forced to 3 so the submitted search proves it restarts at page 1. Only the
		// server matches the tag "live" on lossol; the local filter had hidden every row.
		fragment.page = 3;
		search.setQuery("live", true);
		await(() -> screenText(list).contains("LOS SOLES"));
		assertFalse(screenText(list), screenText(list).contains("LAS LUNAS"));
		// Collapsing the search view must bring back the unfiltered list, including RAYOS and LAS
		// LUNAS.
		MenuItemCompat.collapseActionView(item);
		await(() -> screenText(list).contains("RAYOS") && screenText(list).contains("LAS LUNAS"));
	}

	@Test
	public void followingWhatTheServerAlreadyHasKeepsItFollowed() throws Exception {
		openBands("{'users':[{'nick':'ana','name':'Ana'}],'tokens':{'tk':'ana'}," + BANDS + "}");
		// Ana already follows rayos on the server before the click. Clicking must end with the
		// stored row following and the box checked, not toggle it off.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.gigsite.example/band/rayos/follow").openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("token", "tk");
		assertEquals(200, c.getResponseCode());
		((CheckBox) row("RAYOS").findViewById(R.id.ckFollowingItemBandListFragment)).performClick();
		await(() -> new Select().from(BandList.class).where("band_list_band_nick = ?", "rayos")
				.<BandList>executeSingle().following);
		settle();
		assertTrue(((CheckBox) row("RAYOS").findViewById(R.id.ckFollowingItemBandListFragment)).isChecked());
	}

	@Test
	public void followAndUnfollowFromRowReachServerAndFollowSurvivesRequery() throws Exception {
		openBands("{'users':[{'nick':'ana','name':'Ana'}],'tokens':{'tk':'ana'}," + BANDS + "}");
		CheckBox box = (CheckBox) row("RAYOS").findViewById(R.id.ckFollowingItemBandListFragment);
		box.performClick();
		// The follower count changes in the row at once, before the server request is awaited.
		assertTrue(screenText(row("RAYOS")).contains("1 follower"));
		await(() -> get("http://api.gigsite.example/user/ana/bands/page/1").contains("rayos"));
		await(() -> new Select().from(BandList.class).where("band_list_band_nick = ?", "rayos")
				.<BandList>executeSingle().following);
		((BandListFragment) activity.currentFragment).onActivityResult(4010, 0, null);
		settle();
		assertTrue(((CheckBox) row("RAYOS").findViewById(R.id.ckFollowingItemBandListFragment)).isChecked());
		assertTrue(screenText(row("RAYOS")).contains("1 follower"));
		((CheckBox) row("RAYOS").findViewById(R.id.ckFollowingItemBandListFragment)).performClick();
		assertTrue(screenText(row("RAYOS")).contains("No followers yet"));
		await(() -> !get("http://api.gigsite.example/user/ana/bands/page/1").contains("rayos"));
	}

	/**
	 * Walks up the class chain, so a private field declared in a superclass is found too. The
	 * first class that declares the name wins. NoSuchFieldException is thrown only when no class
	 * declares it.
	 */
	static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// next
			}
		throw new NoSuchFieldException(name);
	}
}

/*
 * Shared fixture and helpers for the notification UI tests. SEED serves ana eight notifications,
 * n1 to n8, one code each, created an hour apart so newest-first order runs n1 to n8, and only n2
 * is read. openSection logs ana in, opens the section and waits for its rows; row, find and
 * tapBarItem reach views on the screen. post and onServer call the served API over HTTP with a
 * token header, to act as another user or to inspect what the server holds.
 */
package com.allalor.android.notifications;

import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.MenuView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.testing.HostTest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Ana's notifications, one of each code, newest first, as the server holds them. */
abstract class NotificationsHost extends HostTest {

	/**
	 * Only bob has an img, and each token maps to one nick for loginAs and the token header.
	 */
	static final String USERS = "'users':[{'nick':'ana','name':'Ana','created_at':'2014-01-01'},"
			+ "{'nick':'bob','name':'Bob','created_at':'2014-02-01','img':5},{'nick':'cat','name':'Cat','created_at':'2014-03-01'}],"
			+ "'tokens':{'tok-ana-0001':'ana','tok-bob-0001':'bob','tok-cat-0001':'cat'}";
	/**
	 * Option fields mixed into most notifications' options: a creation date and image 5.
	 */
	static final String OPT = "'created_at':'2014-02-01','img':5";
	static final String SEED = "{" + USERS + ",'notifications':["
			+ "{'id':'n1','to':'ana','code':'UFM','what':'bob','options':{'u_name':'Bob'," + OPT + "},'created_at':'now-1h'},"
			+ "{'id':'n2','to':'ana','code':'UHF','what':'bob','options':{'u_name':'Bob'," + OPT + "},'created_at':'now-2h','read':true},"
			+ "{'id':'n3','to':'ana','code':'BCE','what':'tool','where':'e1','options':{'e_name':'Gig','e_venue':'Arena','b_name':'Tool'," + OPT + "},'created_at':'now-3h'},"
			+ "{'id':'n4','to':'ana','code':'UMN','what':'bob','where':'e1','options':{'u_name':'Bob','pos':3,'e_name':'Gig'," + OPT + "},'created_at':'now-4h'},"
			+ "{'id':'n5','to':'ana','code':'ULC','what':'bob','where':'e1','options':{'u_name':'Bob','pos':4,'e_name':'Gig'," + OPT + "},'created_at':'now-5h'},"
			+ "{'id':'n6','to':'ana','code':'URC','what':'bob','where':'e1','options':{'u_name':'Bob','pos':5,'refpos':2,'e_name':'Gig'," + OPT + "},'created_at':'now-6h'},"
			+ "{'id':'n7','to':'ana','code':'EMB','options':{},'created_at':'now-7h'},"
			+ "{'id':'n8','to':'ana','code':'USE','what':'act1','where':'e1','options':{'e_name':'Gig','msg1':'Doors open','msg2':'Two bands',"
			+ "'msg3':'Free beer','type':'uev'," + OPT + ",'img_d':6},'created_at':'now-8h'}]}";

	/** Logs ana in and opens the notifications section of the launcher, with its rows shown. */
	AllalorActivity openSection(int rows) throws Exception {
		// Logging in before the launcher is built means it starts signed in as ana.
		loginAs("tok-ana-0001");
		final AllalorActivity activity = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		// Opens the notifications section, then waits for its rows, which load asynchronously.
		activity.onOptionSelected(1);
		awaitRows(activity, rows);
		return activity;
	}

	static ListView list(FragmentActivity activity) {
		return (ListView) activity.findViewById(R.id.lvNotificationListFragment);
	}

	/** Waits until the list shows this many notification rows (the footer aside) and lays them out. */
	static void awaitRows(final FragmentActivity activity, final int rows) throws Exception {
		// Footer views are subtracted, so a loading footer never counts as a row; the null checks
		// cover the time before the list and its adapter exist.
		await(() -> list(activity) != null && list(activity).getAdapter() != null
				&& list(activity).getCount() - list(activity).getFooterViewsCount() == rows);
		// settle lets the layout pass run, so child views exist for row().
		settle();
	}

	/** The row at this position, scrolled into view. */
	static View row(FragmentActivity activity, int position) throws Exception {
		ListView list = list(activity);
		// Only an off-screen position is scrolled to; settle then lays out the new children before
		// they are indexed.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			settle();
		}
		// Children are indexed from the first visible position, so position 24 with first visible
		// 20 is child 4.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The unread count on the drawer's notifications entry, "" when it shows none. */
	static String badge(AllalorActivity activity) throws Exception {
		settle();
		// find skips views that are not shown, so a hidden badge yields "" rather than its stale
		// text.
		View badge = find(activity.navigationDrawer.drawerContentView, v -> v.getId() == R.id.tvBadgeNavigationItem);
		return badge == null ? "" : screenText(badge).trim();
	}

	/** The first shown view in the tree that matches. */
	static View find(View v, Predicate<View> match) {
		// A view that is not shown returns null and its subtree is never searched; a shown view
		// that matches returns itself.
		if (!v.isShown() || match.test(v))
			return v.isShown() ? v : null;
		// Children are searched depth first in order, so the first match in layout order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), match);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the action mode's or action bar's item with this id, as shown on the screen. */
	static void tapBarItem(FragmentActivity activity, int itemId) {
		// Matches menu item views by item id; if none is shown, find returns null and the click
		// throws.
		find(activity.getWindow().getDecorView(), v -> v instanceof MenuView.ItemView
				&& ((MenuView.ItemView) v).getItemData().getItemId() == itemId).performClick();
	}

	/** Another user acts on the server as the app would: e.g. follows ana (U7), which adds her a UFM notification. */
	static void post(String token, String path, String form) throws Exception {
		// Sends the given user's token as a header; any response code other than 200 fails the
		// test with the path and code.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.app.example/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("token", token);
		c.setDoOutput(true);
		// The body is written and closed before getResponseCode; an empty form still sends a
		// zero-length POST.
		c.getOutputStream().write(form.getBytes("UTF-8"));
		c.getOutputStream().close();
		if (c.getResponseCode() != 200)
			throw new AssertionError(path + ": " + c.getResponseCode());
	}

	/** The notifications the server holds for a user: GET N1 with the user's token. */
	static JSONArray onServer(String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/notifications/page/1").openConnection();
		c.setRequestProperty("token", token);
		InputStream in = c.getInputStream();
		// The \A delimiter makes next() return the whole body as one token.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body).getJSONArray("notifications");
	}

	/** The ids of the server's notifications for ana that are read (read = true) or all (read = null). */
	static String ids(Boolean read) throws Exception {
		JSONArray a = onServer("tok-ana-0001");
		StringBuilder sb = new StringBuilder();
		// A null filter keeps every notification; otherwise only those whose read flag equals it
		// are kept. Ids are joined by spaces: "n2" for read true on a freshly served SEED, and ""
		// when none match.
		for (int i = 0; i < a.length(); i++)
			if (read == null || a.getJSONObject(i).getBoolean("read") == read)
				sb.append(a.getJSONObject(i).getString("id")).append(' ');
		return sb.toString().trim();
	}
}

/*
 * Drives the launcher's talk list against a seeded server: paging through 21 talks, deleting
 * checked talks, deleting all and marking all read. Each test seeds the server, logs ana in and
 * opens the list at the expected row count. It then checks the rows, the server's first talk page
 * and the local tables pb_talk and pb_talk_message.
 */
package com.allalor.android.talks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.fragment.talks.TalkListQueryTask;
import com.allalor.android.talk.model.Talk;

import org.json.JSONArray;
import org.junit.Test;

/** The Messages section: my talks page by page, deleting some or all, marking all read. */
public class TalkListTest extends TalkHost {

	/**
	 * The seed users are ana, who has a display name, and three others with nicks only.
	 */
	static final String USERS = "'users':[{'nick':'ana','name':'Ana'},{'nick':'bob'},{'nick':'carl'},{'nick':'dan'}]";

	static int background(View row) {
		// This throws ClassCastException if a row's background is not a plain color drawable.
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	/**
	 * A depth-first search for the action-bar button with the given item id. It returns null when
	 * no such button is in the tree.
	 */
	static View findActionItem(View v, int id) {
		if (v instanceof ActionMenuItemView && ((ActionMenuItemView) v).getItemData().getItemId() == id)
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = findActionItem(((ViewGroup) v).getChildAt(i), id);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void talksComePageByPageWithNameLastMessageTimeAndUnreads() throws Exception {
		// There are 21 partners, u10 to u30, and talk i starts 300 - 10 * i minutes ago. So u30
		// (100 minutes) is newest and comes first, and u10 (300 minutes) is the 21st, on the
		// second page. Talks with even i are unread, so u30 is unread and u29 is read.
		StringBuilder seed = new StringBuilder("{'users':[{'nick':'ana'}");
		StringBuilder talks = new StringBuilder();
		for (int i = 0; i < 21; i++) {
			seed.append(",{'nick':'u").append(10 + i).append("'}");
			talks.append(i == 0 ? "" : ",").append(talk("u" + (10 + i), 2, 300 - 10 * i, i % 2 == 1));
		}
		serve(seed + "],'talks':[" + talks + "]}");
		login();
		AllalorActivity launcher = openTalks(20);
		ListView list = talkList(launcher);
		// The second line is the time, taken from the row itself so the check does not depend on
		// the clock. The last line is ana's reply, 'ana 1'.
		assertEquals("u30\n" + screenText(row(list, 0)).split("\n")[1] + "\n@u30\nana 1\n", screenText(row(list, 0)));
		assertFalse(screenText(row(list, 0)).split("\n")[1].isEmpty());
		// Row 0 is u30 (unread, dark grey), row 1 is u29 (read, white), and row 19 is u11.
		assertEquals(Color.DKGRAY, background(row(list, 0)));
		assertEquals(Color.WHITE, background(row(list, 1)));
		assertTrue(screenText(row(list, 19)).contains("@u11"));
		// The loading footer below the rows takes no tap.
		assertFalse(list.getAdapter().isEnabled(20));

		// Scrolled by touch to the loading footer at the bottom.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++)
			list.scrollListBy(list.getHeight() / 2);
		// Reaching the footer loads the next page, which holds u10 alone. With no further page,
		// the footer is then removed.
		await(() -> rowCount(launcher) == 21);
		assertTrue(screenText(row(list, 20)).contains("@u10\nana 1"));
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void selectedTalksAreDeleted() throws Exception {
		// Rows run newest first: dan, carl, bob.
		serve("{" + USERS + ",'talks':[" + talk("bob", 2, 30, true) + "," + talk("carl", 2, 20, true) + ","
				+ talk("dan", 2, 10, true) + "]}");
		login();
		AllalorActivity launcher = openTalks(3);
		menu(launcher, R.id.action_delete_talk_list_fragment);
		// The delete item shows a checkbox on each row. Rows 0 and 2, dan and bob, are checked,
		// and the action button deletes them.
		await(() -> talkList(launcher).getChildAt(0).findViewById(R.id.ckDeleteTalkListFragment).isShown());
		((CheckBox) talkList(launcher).getChildAt(0).findViewById(R.id.ckDeleteTalkListFragment)).setChecked(true);
		((CheckBox) talkList(launcher).getChildAt(2).findViewById(R.id.ckDeleteTalkListFragment)).setChecked(true);
		View delete = findActionItem(launcher.getWindow().getDecorView(), R.id.action_mode_delete_talk_list_fragment);
		assertNotNull(delete);
		delete.performClick();

		// Only carl stays, on screen and on the server, and the checkboxes are hidden again.
		await(() -> rowCount(launcher) == 1);
		assertTrue(screenText(talkList(launcher)).contains("@carl"));
		assertFalse(talkList(launcher).getChildAt(0).findViewById(R.id.ckDeleteTalkListFragment).isShown());
		JSONArray left = get("http://api.talks.example/talks/page/1").getJSONArray("talks");
		assertEquals(1, left.length());
		assertEquals("carl", left.getJSONObject(0).getString("u_nick"));
		assertEquals(1, DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), "select count(*) from pb_talk_message", null));
	}

	@Test
	public void deleteAllEmptiesTheList() throws Exception {
		serve("{" + USERS + ",'talks':[" + talk("bob", 2, 30, true) + "," + talk("carl", 2, 20, true) + "]}");
		login();
		AllalorActivity launcher = openTalks(2);
		menu(launcher, R.id.action_delete_all_talk_list_fragment);
		await(() -> rowCount(launcher) == 0);
		// settle lets background work finish before the close guard is searched for a cursor that
		// TalkListQueryTask left open.
		settle();
		assertFalse(cursorLeftOpenBy(TalkListQueryTask.class));
		assertEquals(0, get("http://api.talks.example/talks/page/1").getJSONArray("talks").length());
		assertEquals(0, DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), "select count(*) from pb_talk", null));
	}

	@Test
	public void readAllClearsEveryUnreadCount() throws Exception {
		// Each talk has three messages starting with the partner's, so the partner sent two unread
		// ones. Bob's stored talk therefore has unreads 2, and his row, row 1 behind the newer
		// carl, is dark grey.
		serve("{" + USERS + ",'talks':[" + talk("bob", 3, 30, false) + "," + talk("carl", 3, 20, false) + "]}");
		login();
		AllalorActivity launcher = openTalks(2);
		assertEquals(Color.DKGRAY, background(row(talkList(launcher), 1)));
		assertEquals(2, new Select().from(Talk.class).where("talk_user_nick = ?", "bob")
				.<Talk>executeSingle().unreads);
		menu(launcher, R.id.action_read_all_talk_list_fragment);
		// Read all must turn both rows white, zero the local unread sum and zero the server's
		// unread counts.
		await(() -> background(row(talkList(launcher), 0)) == Color.WHITE && background(row(talkList(launcher), 1)) == Color.WHITE);
		assertEquals(0, DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), "select sum(talk_unreads) from pb_talk", null));
		JSONArray talks = get("http://api.talks.example/talks/page/1").getJSONArray("talks");
		assertEquals(0, talks.getJSONObject(0).getInt("unreads") + talks.getJSONObject(1).getInt("unreads"));
	}
}

/*
 * Drives the notifications section against a seeded server and checks both the server's ids and
 * the drawer's unread badge after each action. Each test serves the seed, opens section 8, acts
 * through a row tap, the action-mode checkboxes or the menu's all-items entries, then awaits the
 * server state before the badge, since both change asynchronously.
 */
package com.allalor.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;

import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** Mark read (N3) and delete (N2): a tapped row, the selected rows, all; the drawer's unread count follows. */
public class ReadDeleteTest extends NotificationsHost {

	/**
	 * Clicks the checkbox of each listed row in turn; the same checkbox selects rows in read mode
	 * and in delete mode, so the mode must already be open.
	 */
	static void tick(AllalorActivity activity, int... positions) throws Exception {
		for (int position : positions)
			((CheckBox) row(activity, position).findViewById(R.id.ckDeleteNotificationListFragment)).performClick();
	}

	@Test
	public void tappedRowIsMarkedRead() throws Exception {
		serve(SEED);
		final AllalorActivity activity = openSection(8);
		// The seed starts with seven of eight unread; tapping row 0 marks n1 read, so the read ids
		// go from n2 alone to n1 n2 and the badge drops to 6.
		await(() -> badge(activity).equals("7"));
		row(activity, 0).performClick();
		await(() -> ids(true).equals("n1 n2"));
		await(() -> badge(activity).equals("6"));
		assertEquals(activity.getResources().getColor(R.color.bg_color_read_notification_list_view),
				((ColorDrawable) row(activity, 0).getBackground()).getColor());
	}

	@Test
	public void selectedRowsAreMarkedReadThenDeleted() throws Exception {
		serve(SEED);
		final AllalorActivity activity = openSection(8);
		activity.currentFragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_read_notification_list_fragment));
		// Lets the action mode open before any row is ticked.
		settle();
		tick(activity, 2, 6);
		tapBarItem(activity, R.id.action_mode_read_notification_list_fragment);
		// Rows 2 and 6 are n3 and n7; with n2 already read, five of eight stay unread.
		await(() -> ids(true).equals("n2 n3 n7"));
		await(() -> badge(activity).equals("5"));

		activity.currentFragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_notification_list_fragment));
		settle();
		tick(activity, 0, 7);
		tapBarItem(activity, R.id.action_mode_delete_notification_list_fragment);
		// Deleting rows 0 and 7 removes n1 and n8, both unread, so six rows remain and the unread
		// n4 n5 n6 give a badge of 3.
		await(() -> ids(null).equals("n2 n3 n4 n5 n6 n7"));
		awaitRows(activity, 6);
		assertTrue(screenText(row(activity, 0)).startsWith("bob and you are now friends"));
		await(() -> badge(activity).equals("3"));
	}

	@Test
	public void allAreMarkedReadThenDeleted() throws Exception {
		serve(SEED);
		final AllalorActivity activity = openSection(8);
		activity.currentFragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_read_all_notification_list_fragment));
		await(() -> ids(false).isEmpty());
		// With nothing unread the badge shows no text rather than 0.
		await(() -> badge(activity).isEmpty());
		activity.currentFragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_all_notification_list_fragment));
		await(() -> ids(null).isEmpty());
		awaitRows(activity, 0);
		assertTrue(screenText(list(activity)).contains("No notifications"));
	}
}

/*
 * Checks where each notification row leads: tapping a row starts an activity, read back from
 * Robolectric's record of started activities and turned into a comparable string by describe. The
 * first test taps all eight rows in order and tracks which ids the server reports as read; the
 * second follows the last row into ShowActionsActivity and through its share menu.
 */
package com.allalor.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.ActionMenuView;
import android.view.SubMenu;

import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.ShowActionsActivity;

import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Tapping a row opens its target: the event, the user, the comment thread at its position, the action. */
public class TargetsTest extends NotificationsHost {

	/**
	 * Renders an intent as its short class name followed by each extra as key=value, with keys
	 * sorted through a TreeSet so the string does not depend on bundle order; extra_use_options is
	 * printed without its value, and a null intent, as when a row starts nothing, gives none.
	 */
	static String describe(Intent i) {
		if (i == null)
			return "none";
		StringBuilder sb = new StringBuilder(i.getComponent().getShortClassName());
		for (String key : new TreeSet<String>(i.getExtras().keySet()))
			sb.append(' ').append(key).append('=').append(key.equals("extra_use_options") ? "" : i.getExtras().get(key));
		return sb.toString();
	}

	@Test
	public void eachCodeOpensItsTargetAndAllButUseAreMarkedRead() throws Exception {
		// Removing the read flag from the seed leaves all eight notifications unread, so every tap
		// that marks one read shows in the server's read ids.
		serve(SEED.replace(",'read':true", ""));
		final AllalorActivity activity = openSection(8);
		final int readColor = activity.getResources().getColor(R.color.bg_color_read_notification_list_view);
		String user = ".activities.UserDetailsActivity extra_user_nick=bob extra_user_section=0";
		String thread = ".activities.CommentResponseActivity extra_comment_type=";
		String[] targets = { user, user, ".activities.EventDetailsActivity extra_event_id=e1 extra_event_section=0",
				thread + "UMN extra_event_id=e1 extra_event_position=3", thread + "ULC extra_event_id=e1 extra_event_position=4",
				thread + "URC extra_event_id=e1 extra_event_position=5 extra_event_position_response=2", "none",
				".activities.ShowActionsActivity extra_action_id=act1 extra_event_id=e1 extra_notification_id=n8 extra_use_options=" };
		String read = "";
		for (int i = 0; i < 8; i++) {
			row(activity, i).performClick();
			assertEquals(targets[i], describe(shadowOf(activity).getNextStartedActivity()));
			// The next tap waits for this read to end: a tap during a pending read sends nothing.
			final String expected = read = i < 7 ? (read + " n" + (i + 1)).trim() : read;
			final int position = i;
			// Row 7 is never marked read, so its background is not checked.
			await(() -> ids(true).equals(expected) && (position == 7
					|| readColor == ((ColorDrawable) row(activity, position).getBackground()).getColor()));
		}
		settle();
		// Only n8, the row that opens the action, stays unread.
		assertEquals("n8", ids(false));
	}

	@Test
	public void useRowShowsTheActionAndSharesIt() throws Exception {
		serve(SEED);
		AllalorActivity activity = openSection(8);
		row(activity, 7).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.name = "org.example.mail.Compose";
		mail.activityInfo.packageName = "org.example.mail";
		mail.activityInfo.applicationInfo = new ApplicationInfo();
		mail.activityInfo.applicationInfo.packageName = "org.example.mail";
		// Registers one activity for plain-text ACTION_SEND, so the share provider has exactly one
		// choice to list.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);

		ShowActionsActivity actions = Robolectric.buildActivity(ShowActionsActivity.class, intent).setup().get();
		settle();
		assertTrue(screenText(actions.getWindow().getDecorView()).contains("• Doors open\n• Two bands\n• Free beer"));
		// Share, then the mail app from the share list.
		SubMenu choices = new MenuBuilder(actions).addSubMenu("share");
		// The share item's action provider fills the submenu built here, and invoking its first
		// item starts the send intent aimed at the registered activity.
		MenuItemCompat.getActionProvider(((ActionMenuView) find(actions.getWindow().getDecorView(),
				v -> v instanceof ActionMenuView)).getMenu()
				.findItem(R.id.action_share_action_details_fragment)).onPrepareSubMenu(choices);
		((MenuItemImpl) choices.getItem(0)).invoke();
		Intent share = shadowOf(actions).getNextStartedActivity();
		assertEquals("org.example.mail", share.getComponent().getPackageName());
		assertEquals("Doors open", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Seen on Allalor", share.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}

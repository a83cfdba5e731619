/*
 * Renders the launcher's notifications section against served data and checks each row's text,
 * picture and background, then paging and pull to refresh. Pictures are compared by decoding a
 * placeholder drawable and sampling one pixel, which needs the native graphics mode. Rows come
 * from NotificationsHost's row helper, which scrolls a row into view before returning it.
 */
package com.allalor.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/** The notifications section: its rows page by page, each code's text and image, read rows apart, pull to refresh. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationListTest extends NotificationsHost {

	/**
	 * Samples the pixel at (5, 5) of a decoded drawable; two images count as the same when this
	 * pixel matches.
	 */
	static int pixel(Resources res, int drawable) {
		return BitmapFactory.decodeResource(res, drawable).getPixel(5, 5);
	}

	@Test
	public void eachCodeShowsItsTextAndImageAndReadRowsStandApart() throws Exception {
		serve(SEED);
		AllalorActivity activity = openSection(8);
		String[] texts = { "bob is following you", "bob and you are now friends", "tool has a new event at Arena",
				"bob mentioned you at Gig", "bob liked your comment at Gig", "bob replied to your comment at Gig",
				"News from Allalor", "Doors open" };
		Resources res = activity.getResources();
		int unread = res.getColor(R.color.bg_color_unread_notification_list_view);
		// Rows follow SEED newest first, so index i shows notification n(i+1): 2 is BCE, 6 is EMB
		// and 7 is USE.
		for (int i = 0; i < 8; i++) {
			View row = row(activity, i);
			assertEquals(texts[i], screenText(row.findViewById(R.id.tvMessageItemNotificationListFragment)).trim());
			// The user, band and action pictures come from the server; EMB shows the app's own.
			int placeholder = pixel(res, i == 2 ? R.drawable.iv_band_list_default
					: i >= 6 ? R.drawable.ic_use_default_notifications_fragment : R.drawable.iv_user_avatar_default);
			ImageView image = (ImageView) row.findViewById(R.id.ivItemNotificationListFragment);
			// Only row 6, EMB, keeps its placeholder; every other row's sample must differ from
			// its placeholder.
			assertEquals(texts[i], i == 6, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5) == placeholder);
			// Every row except 1, the one served with read true, has the unread background colour.
			assertEquals(texts[i], i != 1, ((ColorDrawable) row.getBackground()).getColor() == unread);
		}
	}

	@Test
	public void listsPageByPageAndPullRefreshes() throws Exception {
		StringBuilder seed = new StringBuilder("{" + USERS + ",'notifications':[");
		// Builds 24 UFM notifications an hour apart, then n25 with code XYZ at 30 h, the oldest,
		// so it sorts last at position 24.
		for (int i = 1; i <= 24; i++)
			seed.append("{'id':'n" + i + "','to':'ana','code':'UFM','what':'bob','options':{" + OPT + "},'created_at':'now-" + i + "h'},");
		seed.append("{'id':'n25','to':'ana','code':'XYZ','what':'bob','options':{},'created_at':'now-30h'}]}");
		serve(seed.toString());
		// The first page shows 20 rows.
		AllalorActivity activity = openSection(20);
		// Scrolling to the end asks for page 2; a recycled row keeps nothing of the row it showed before.
		row(activity, 19);
		awaitRows(activity, 25);
		View last = row(activity, 24);
		// An unrecognised code falls back to a generic text, and tapping its row starts no
		// activity.
		assertEquals("You have a new notification", screenText(last.findViewById(R.id.tvMessageItemNotificationListFragment)).trim());
		last.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Cat follows ana on the server, adding a newer notification that only the pull refresh
		// can bring in as row 0.
		post("tok-cat-0001", "user/ana/follow", "");
		((PullToRefreshLayout) activity.findViewById(R.id.ptrLayoutNotificationListFragment)).pull();
		await(() -> screenText(row(activity, 0)).startsWith("cat is following you"));
	}
}

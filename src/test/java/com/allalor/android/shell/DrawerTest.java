/*
 * Switches the launcher's sections by clicking groups in the navigation drawer's
 * ExpandableListView and checks which fragment becomes current. Logged out, the list sections open
 * directly, while section 0 raises a login-needed dialog whose accept button starts LoginActivity
 * for a result; logged in, the same section opens with no dialog.
 */
package com.allalor.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;

import com.allalor.android.R;
import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.login.LoginActivity;
import com.allalor.android.fragment.band.BandListFragment;
import com.allalor.android.fragment.dialogs.InfoMessageDialogFragment;
import com.allalor.android.fragment.events.EventListFragment;
import com.allalor.android.fragment.notification.NotificationListFragment;
import com.allalor.android.fragment.userlist.UserSearchFragment;
import com.allalor.android.testing.HostTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Picking sections in the launcher's drawer. */
public class DrawerTest extends HostTest {

	/** Taps a group of the drawer; the list's row 0 is the user header. */
	static void tap(AllalorActivity a, int section) {
		ExpandableListView list = (ExpandableListView) a.navigationDrawer.getView();
		// The flat position skips the header row, while the id passed is the section index itself.
		list.performItemClick(null, section + 1, section);
		// Runs the queued main-thread work so the fragment switch has happened before the caller
		// asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void sectionsSwitchAndLoginSectionsAskForLoginWhenLoggedOut() throws Exception {
		serve("{'bands':[{'nick':'gatos','name':'Los Gatos'}],'users':[{'nick':'ana','name':'Ana'}]}");
		AllalorActivity a = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		tap(a, 3);
		// Section 3 loads the band list from the server, so this waits until the band's name
		// appears, in capitals as the list shows it.
		await(() -> a.currentFragment instanceof BandListFragment && screenText(a.currentFragment.getView()).contains("LOS GATOS"));
		tap(a, 4);
		assertTrue(a.currentFragment instanceof UserSearchFragment);

		tap(a, 0);
		InfoMessageDialogFragment dialog = (InfoMessageDialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(screenText(dialog.getView()).contains(app.getString(R.string.tv_needs_login_info_dialog_fragment)));
		// The refused section leaves the previous fragment in place.
		assertTrue(a.currentFragment instanceof UserSearchFragment);
		dialog.getView().findViewById(R.id.btAcceptInfoMessageDialogFragment).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void loggedInUserOpensCheckInAndNotifications() throws Exception {
		// The tokens entry maps the token given to loginAs to the user, so the server accepts the
		// session.
		serve("{'users':[{'nick':'ana'}],'tokens':{'token-ana-0001':'ana'}}");
		loginAs("token-ana-0001");
		AllalorActivity a = Robolectric.buildActivity(AllalorActivity.class).setup().get();
		tap(a, 0);
		assertTrue(a.currentFragment instanceof EventListFragment);
		tap(a, 1);
		assertTrue(a.currentFragment instanceof NotificationListFragment);
		assertEquals(null, a.getSupportFragmentManager().findFragmentByTag("dialog"));
	}
}

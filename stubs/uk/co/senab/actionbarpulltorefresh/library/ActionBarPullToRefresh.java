// Stand-in for ActionBar-PullToRefresh's ActionBarPullToRefresh (uk.co.senab.actionbarpulltorefresh.library): starts a setup for an activity, and its SetupWizard joins a listener to a layout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public final class ActionBarPullToRefresh {

	final Activity activity;

	private ActionBarPullToRefresh(Activity activity) {
		this.activity = activity;
	}

	public static ActionBarPullToRefresh from(Activity activity) {
		return new ActionBarPullToRefresh(activity);
	}

	/** A setup in which every child of the layout can be pulled. */
	public SetupWizard allChildrenArePullable() {
		return new SetupWizard(true);
	}

	/**
	 * The stub takes the listener through a public field, whereas the library's SetupWizard sets
	 * it with a chained listener(...) call before setup.
	 */
	public static final class SetupWizard {

		/** The listener told when a refresh starts. */
		public OnRefreshListener listener;
		private final boolean allChildrenPullable;

		SetupWizard(boolean allChildrenPullable) {
			this.allChildrenPullable = allChildrenPullable;
		}

		/** Sets the layout up with this listener. */
		public void setup(PullToRefreshLayout layout) {
			layout.setup(listener, allChildrenPullable);
		}
	}
}

// Stand-in for ActionBar-PullToRefresh's setup wizard (uk.co.senab.actionbarpulltorefresh.a, obfuscated name b): joins a listener to a layout.
package uk.co.senab.actionbarpulltorefresh.a;

import uk.co.senab.actionbarpulltorefresh.a.a.b;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public final class b_2 {

	/** The listener told when a refresh starts. */
	public b a;
	private final boolean allChildrenPullable;

	b_2(boolean allChildrenPullable) {
		this.allChildrenPullable = allChildrenPullable;
	}

	/** Sets the layout up with this listener. */
	public void a(PullToRefreshLayout layout) {
		layout.setup(a, allChildrenPullable);
	}
}

// Stand-in for ActionBar-PullToRefresh's setup entry point (uk.co.senab.actionbarpulltorefresh.a, obfuscated name a): starts a setup for an activity.
package uk.co.senab.actionbarpulltorefresh.a;

import android.app.Activity;

public final class a_2 {

	final Activity activity;

	private a_2(Activity activity) {
		this.activity = activity;
	}

	public static a_2 a(Activity activity) {
		return new a_2(activity);
	}

	/** A setup in which every child of the layout can be pulled. */
	public b_2 a() {
		return new b_2(true);
	}
}

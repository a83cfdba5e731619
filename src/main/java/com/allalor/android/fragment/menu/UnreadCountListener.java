/*
 * Callback through which the drawer receives its badge data once loaded.
 */
package com.allalor.android.fragment.menu;

/**
 * Receives the drawer header's data, or null when nobody is logged in.
 */
public interface UnreadCountListener {

	public void onUnreadCountLoaded(MenuBadgeData badgeData);
}

/*
 * Syncs the drawer toggle's indicator with the drawer's open or closed state. drawerToggle must be
 * set before this runs.
 */
package com.allalor.android.fragment.menu;

public final class DrawerSyncRunnable implements Runnable {
	final NavigationDrawerFragment fragment;

	public DrawerSyncRunnable(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.drawerToggle.syncState();
	}
}

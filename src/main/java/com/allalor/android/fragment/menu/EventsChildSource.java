/*
 * Gives the drawer a group that does not expand: it reports no children, and getView and getItem
 * answer null for any position.
 */
package com.allalor.android.fragment.menu;

import android.view.View;

/**
 * Non-expandable group with no children.
 */
final class EventsChildSource implements MenuChildSource {
	final NavigationDrawerFragment fragment;

	EventsChildSource(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final View getView(int position) {
		return null;
	}

	@Override
	public final boolean isExpandable() {
		return false;
	}

	@Override
	public final int getCount() {
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}
}

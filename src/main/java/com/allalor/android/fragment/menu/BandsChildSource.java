/*
 * Gives the drawer a group with nothing under it: a count of 0 and null for any view or item at
 * any position.
 */
package com.allalor.android.fragment.menu;

/**
 * Non-expandable group with no children.
 */
final class BandsChildSource implements MenuChildSource {
	final NavigationDrawerFragment fragment;

	BandsChildSource(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final android.view.View getView(int position) {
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

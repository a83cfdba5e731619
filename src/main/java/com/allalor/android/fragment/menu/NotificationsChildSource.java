/*
 * A MenuChildSource that marks its group as expandable, and so behind a login, while supplying no
 * rows.
 */
package com.allalor.android.fragment.menu;

/**
 * Expandable group that never has children.
 */
final class NotificationsChildSource implements MenuChildSource {
	final NavigationDrawerFragment fragment;

	NotificationsChildSource(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final android.view.View getView(int position) {
		return null;
	}

	@Override
	public final boolean isExpandable() {
		return true;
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

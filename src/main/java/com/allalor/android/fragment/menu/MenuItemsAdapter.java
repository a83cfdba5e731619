/*
 * Child source for the check-in entry that exposes the events in the fragment's userInfo as
 * expandable children. With no userInfo, it reports zero children and returns null views and
 * items. getCount also returns 0 when the event list is null.
 */
package com.allalor.android.fragment.menu;

final class MenuItemsAdapter implements MenuChildSource {
	final NavigationDrawerFragment fragment;

	MenuItemsAdapter(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final android.view.View getView(int position) {
		return fragment.userInfo == null ? null
				: ((MenuEventItem) fragment.userInfo.events.get(position)).view;
	}

	@Override
	public final boolean isExpandable() {
		return true;
	}

	@Override
	public final int getCount() {
		return fragment.userInfo == null || fragment.userInfo.events == null ? 0
				: fragment.userInfo.events.size();
	}

	@Override
	public final Object getItem(int position) {
		return fragment.userInfo == null ? null : ((MenuEventItem) fragment.userInfo.events.get(position));
	}
}

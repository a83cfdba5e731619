/*
 * Feeds the drawer's expandable list from the fragment's menuItems. Each group is a NavigationItem
 * that builds and refreshes its own row. Each group's children are counted, fetched and drawn by
 * that item's MenuChildSource. Nothing is copied: every call reads menuItems from the fragment at
 * that moment.
 */
package com.allalor.android.fragment.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * The drawer's groups are the fragment's menuItems, their children come from each item's
 * MenuChildSource.
 */
final class MenuExpandableAdapter extends BaseExpandableListAdapter {

	final NavigationDrawerFragment fragment;

	MenuExpandableAdapter(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Every element of menuItems must be a NavigationItem, or this cast throws ClassCastException.
	 */
	private NavigationItem item(int groupPosition) {
		return (NavigationItem) fragment.menuItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A fragment whose menuItems is still null shows an empty drawer instead of failing.
		return fragment.menuItems == null ? 0 : fragment.menuItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return item(groupPosition).childSource.getCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return item(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return item(groupPosition).childSource.getItem(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false: after the list
		// changes, the same id may name another group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The recycled convertView is ignored. Each item owns one row view, and bind refills it
		// from the item's current state, so icon, title and badge changes show on the next draw.
		NavigationItem item = item(groupPosition);
		item.bind();
		return item.view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Child rows come whole from the group's source. A source with a count of 0 means this is
		// never called for that group.
		return item(groupPosition).childSource.getView(childPosition);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

/*
 * Supplies one drawer group's child rows by position to MenuExpandableAdapter, which asks for the
 * count, the items and the views.
 */
package com.allalor.android.fragment.menu;

import android.view.View;

/**
 * The children of one drawer group. An expandable group needs a login to open.
 */
interface MenuChildSource {

	View getView(int position);

	boolean isExpandable();

	int getCount();

	Object getItem(int position);
}

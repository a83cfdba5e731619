/*
 * Holds one drawer group's data and its single row view, which MenuExpandableAdapter refreshes
 * through bind each time the group is drawn. The inverted flag and badgeCount are the mutable
 * state. bind reads them fresh, so changing them and redrawing updates the row. Children and
 * expandability come from the item's MenuChildSource.
 */
package com.allalor.android.fragment.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalor.android.AppHelper;
import com.allalor.android.R;

/**
 * One drawer group: its row shows the icon (the pressed one while inverted), the title and the
 * badge count. The logout entry shows login and its icon while nobody is logged in.
 */
public final class NavigationItem {

	final NavigationDrawerFragment fragment;
	final int id;
	final String title;
	final int icon;
	final int pressedIcon;
	final MenuChildSource childSource;
	/**
	 * True for the highlighted row: it picks the pressed icon and the highlight background.
	 */
	boolean inverted;
	/**
	 * Shown in the badge only when above 0.
	 */
	int badgeCount;
	/**
	 * Built lazily by bind and kept for the item's lifetime.
	 */
	View view;

	NavigationItem(NavigationDrawerFragment fragment, int id, String title, int icon,
			int pressedIcon, boolean inverted, MenuChildSource childSource) {
		this.fragment = fragment;
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.pressedIcon = pressedIcon;
		this.inverted = inverted;
		this.childSource = childSource;
	}

	final boolean hasChildren() {
		return childSource.isExpandable();
	}

	/**
	 * Builds the row on first use and fills it from the current state.
	 */
	final void bind() {
		if (view == null) {
			// Inflated only once; every later bind refills the same view.
			view = View.inflate(fragment.getActivity(), R.layout.item_navigation_item, null);
		}
		ImageView iconView = (ImageView) view.findViewById(R.id.ivIconNavigationItem);
		TextView titleView = (TextView) view.findViewById(R.id.tvTitleNavigationItem);
		TextView badgeView = (TextView) view.findViewById(R.id.tvBadgeNavigationItem);
		boolean pressed = inverted;
		// The stored title is set on every bind, so the logout row gets its own title back after
		// the login text replaced it.
		titleView.setText(title);
		if (id == 5) {
			// For the logout row the icon follows the login state instead of inverted: the pressed
			// icon with an access token, and the plain icon plus the login title without one.
			pressed = AppHelper.hasAccessToken(fragment.getActivity());
			if (!pressed) {
				titleView.setText(R.string.tv_option_login_navigation_item);
			}
		}
		iconView.setImageResource(pressed ? pressedIcon : icon);
		// The background always follows inverted, also on the logout row. It is reset on each bind
		// because the view is reused.
		view.setBackgroundColor(inverted ? 0x33C2185B : 0x00000000);
		// The text is set even at 0; a count of 0 or below hides the badge.
		badgeView.setText(String.valueOf(badgeCount));
		badgeView.setVisibility(badgeCount > 0 ? View.VISIBLE : View.GONE);
	}
}

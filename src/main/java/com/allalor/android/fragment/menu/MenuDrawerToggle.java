/*
 * Keeps the action bar in step with the navigation drawer. Closing or opening the drawer refreshes
 * the options menu. Opening also records, once, in the default shared preferences that the user
 * has seen the drawer, and sets the title to the formatted activity title. Every step runs only
 * while the fragment is added, since each one needs its activity.
 */
package com.allalor.android.fragment.menu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.allalor.android.R;
import com.allalor.android.components.ui.TitleFormatter;

public final class MenuDrawerToggle extends ActionBarDrawerToggle {
	final NavigationDrawerFragment fragment;

	public MenuDrawerToggle(NavigationDrawerFragment fragment,
			Activity context, DrawerLayout drawerLayout) {
		super(context, drawerLayout, R.drawable.ic_drawer,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		this.fragment = fragment;
	}

	@Override
	public final void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		if (fragment.isAdded()) {
			fragment.getActivity().supportInvalidateOptionsMenu();
		}
	}

	@Override
	public final void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		if (fragment.isAdded()) {
			// The field lets the preference write happen at most once per instance, and onCreate
			// reloads the field from the same key.
			if (!fragment.userLearnedDrawer) {
				fragment.userLearnedDrawer = true;
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(fragment
								.getActivity());
				Editor edit = sp.edit();
				edit.putBoolean(NavigationDrawerFragment.PREF_USER_LEARNED_DRAWER, true);
				edit.apply();
			}
			fragment.getActionBarCompat().setTitle(
					TitleFormatter.format(fragment.getActivity(),
							fragment.getActivity().getTitle()
									.toString()));
			fragment.getActivity().supportInvalidateOptionsMenu();
		}
	}
}

/*
 * Handles a tap on the drawer header. With user info loaded, it opens that user's details screen
 * for a result. Otherwise it asks the host activity, which must be an AllalorActivity, to show the
 * login screen. In both cases the drawer is then closed when a drawer layout is set.
 */
package com.allalor.android.fragment.menu;

import android.content.Intent;
import android.view.View;

import com.allalor.android.activities.AllalorActivity;
import com.allalor.android.activities.UserDetailsActivity;

final class AvatarClickListener implements View.OnClickListener {
	final NavigationDrawerFragment fragment;

	AvatarClickListener(NavigationDrawerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		if (fragment.userInfo != null) {
			Intent intent = UserDetailsActivity.createIntent(
					fragment.getActivity(),
					fragment.userInfo.nick);
			fragment.startActivityForResult(intent, 19);
		} else {
			((AllalorActivity) fragment.getActivity())
					.showLoginScreen();
		}
		if (fragment.drawerLayout != null) {
			fragment.drawerLayout.closeDrawer(fragment.drawerContentView);
		}
	}
}

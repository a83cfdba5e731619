/*
 * Actions that a user details view hands back to its host, one for each tappable part of the view.
 */
package com.allalor.android.fragment.userlist;

import com.allalor.android.user.model.UserDetails;

public interface UserDetailsListener {

	void showAvatar(UserDetails user, boolean myUserDetail);

	void onFriendsClicked();

	void onFollowingClicked();

	void showFollowers();

	void showEvents();

	void showBands();

}

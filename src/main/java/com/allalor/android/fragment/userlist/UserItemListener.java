/*
 * Receives row clicks and follow toggles from user list rows, each keyed by the row's nick.
 */
package com.allalor.android.fragment.userlist;

public interface UserItemListener {
	public void onItemClicked(String nick);

	public void onFollowingChanged(String nick, boolean following);
}

package com.allalor.android.fragment.menu;

import java.util.List;

/**
 * What the drawer shows for the logged-in user: title is the nick, subtitle the avatar URL,
 * events the MenuEventItems under check-in.
 */
public final class MenuBadgeData {

	public String title;
	public String subtitle;
	public int notificationUnreads;
	public List events;
	String name;

	/**
	 * Null when the user has no name.
	 */
	public final String getName() {
		return name;
	}
}

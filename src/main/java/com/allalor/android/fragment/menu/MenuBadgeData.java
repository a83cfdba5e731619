/*
 * Holder filled by MenuBadgeLoadTask off the main thread, except events, which is filled on the
 * main thread.
 */
package com.allalor.android.fragment.menu;

import java.util.List;

/**
 * What the drawer shows for the logged-in user: the nick, the avatar URL, the events as the
 * MenuEventItems under check-in.
 */
public final class MenuBadgeData {

	public String nick;
	public String imageUrl;
	/**
	 * Number of rows in pb_notification not yet read.
	 */
	public int notificationUnreads;
	public List events;
	/**
	 * Also left null when the display name equals the nick.
	 */
	String name;

	/**
	 * Null when the user has no name.
	 */
	public final String getName() {
		return name;
	}
}

/*
 * Implemented by whatever hosts the drawer; the drawer reports each pick through one of these
 * three calls.
 */
package com.allalor.android.fragment.menu;

/**
 * The drawer's host: a section was picked (0 check-in, 1 notifications, 2 events, 3 bands,
 * 4 users, 5 logout), one of the user's events was picked, or a section needs a login first.
 */
public interface OptionsMenuListener {

	public void onOptionSelected(int position);

	public void onEventOptionSelected(String eventId);

	public void onLoginRequired();
}

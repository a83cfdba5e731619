/*
 * Receives the URI string of the ticket picked in the list dialog.
 */
package com.allalor.android.fragment.dialogs;

public interface TicketSelectListener {

	public void onTicketSelected(String provider);
}

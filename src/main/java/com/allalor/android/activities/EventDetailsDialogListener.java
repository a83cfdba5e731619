/*
 * Forwards the ticket URL chosen in the ticket dialog to the event details activity's showUrl.
 */
package com.allalor.android.activities;

import com.allalor.android.fragment.dialogs.TicketSelectListener;

final class EventDetailsDialogListener implements TicketSelectListener
{
	final EventDetailsActivity activity;

	EventDetailsDialogListener( final EventDetailsActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onTicketSelected( final String url )
	{
		EventDetailsActivity.showUrl( this.activity, url );
	}
}

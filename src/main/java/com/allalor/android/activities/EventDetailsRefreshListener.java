/*
 * Refreshes event details: a non-null result rebuilds the pager, is stored on the activity and
 * retitles it, and onLoadFinished pushes the stored details into the cached event page. Null
 * results change nothing.
 */
package com.allalor.android.activities;

import com.allalor.android.event.model.EventDetails;

final class EventDetailsRefreshListener
	implements com.allalor.android.fragment.events.EventDetailsLoadListener
{
	final EventDetailsActivity activity;
	
	EventDetailsRefreshListener( final EventDetailsActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onLoadFinished()
	{
		if ( this.activity.eventFragment != null )
		{
			this.activity.eventFragment.setEvent( this.activity.eventDetails );
		}
	}

	@Override
	public void onDetailsLoaded( final EventDetails eventDetails )
	{
		if ( eventDetails != null )
		{
			this.activity.setupPager( eventDetails, this.activity.eventSection );
			this.activity.eventDetails = eventDetails;
			EventDetailsActivity.refreshTitle( this.activity );
		}
		
	}
}

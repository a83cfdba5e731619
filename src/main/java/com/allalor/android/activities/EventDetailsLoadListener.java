package com.allalor.android.activities;

import com.dradania.android.restful.service.query.ServiceQuery;
import com.allalor.android.event.model.EventDetails;

import java.net.MalformedURLException;

/**
 * Applies loaded event details, then queues a fresh event request unless one is already pending.
 */
final class EventDetailsLoadListener
		implements com.allalor.android.fragment.events.EventDetailsLoadListener
{
	final EventDetailsActivity activity;
	
	EventDetailsLoadListener( final EventDetailsActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onLoadFinished()
	{
	}

	@Override
	public void onDetailsLoaded( final EventDetails eventDetails )
	{
		// A null result leaves the current details and pager as they are, but the request below is
		// still queued.
		if ( eventDetails != null )
		{
			// The field is set first because setupPager and refreshTitle both read it.
			this.activity.eventDetails = eventDetails;
			this.activity.setupPager( this.activity.eventDetails,
				this.activity.eventSection );
			EventDetailsActivity.refreshTitle( this.activity );
		}
		final EventDetailsActivity detailsActivity = this.activity;
		final String eventId = this.activity.eventId;
		// Only one event request is queued at a time
		if ( detailsActivity.eventRequestId == null )
		{
			try
			{
				final ServiceQuery query = detailsActivity.eventService.fetchEvent(
					eventId, detailsActivity.eventCallback );
				detailsActivity.eventRequestId =
					detailsActivity.restfulManager.addQuery( query );
			}
			catch ( final MalformedURLException e )
			{
				// A malformed URL leaves eventRequestId null, so the next call tries again.
				e.printStackTrace();
			}
		}
	}

}

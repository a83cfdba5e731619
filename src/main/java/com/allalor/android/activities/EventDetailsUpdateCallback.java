/*
 * Handles the follow toggle for an event: before the request is sent it sets the event's following
 * flag to the requested value and redraws the event page. When update reports back it clears the
 * pending follow request, keeps the server's state for event responses, refreshes the cached event
 * and followers pages and rebuilds the options menu.
 */
package com.allalor.android.activities;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.request.ToggleRequest;

public final class EventDetailsUpdateCallback extends ToggleRequest
{
	final EventDetailsActivity activity;
	
	public EventDetailsUpdateCallback( final EventDetailsActivity activity,
			final Context context )
	{
		super( context );
		this.activity = activity;
	}

	@Override
	public void onPreRequestCallback( final ApiRequest request )
	{
		super.onPreRequestCallback( request );
		this.activity.eventDetails.eventList.setImFollowing( getValue() );
		if ( this.activity.eventFragment != null )
		{
			this.activity.eventFragment.setEvent( this.activity.eventDetails );
		}
	}
	
	@Override
	public void onSpecificError( final ErrorHandler error )
	{
	}

	@Override
	public void update( final boolean currentState, final boolean isEventReponse )
	{
		EventDetailsActivity.clearFollowRequest( this.activity );
		// For responses that are not event responses, the value set before sending stays in place.
		if ( isEventReponse )
		{
			this.activity.eventDetails.eventList.setImFollowing( currentState );
		}
		if ( this.activity.eventFragment != null )
		{
			this.activity.eventFragment.setEvent( this.activity.eventDetails );
		}
		if ( this.activity.followersFragment != null )
		{
			this.activity.followersFragment.updateEvent( this.activity.eventDetails.eventList );
		}
		this.activity.supportInvalidateOptionsMenu();
	}

	@Override
	public void onGenericError( final Exception e )
	{
		e.printStackTrace();
	}
}

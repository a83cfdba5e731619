/*
 * Posted by AddressLookupThread after a match; moves the activity's search area to the stored
 * location using its current radiusKm.
 */
package com.allalor.android.activities;

final class MapUpdateRunnable implements Runnable
{
	final AddressLookupThread thread;
	
	MapUpdateRunnable( final AddressLookupThread thread )
	{
		this.thread = thread;
	}
	
	@Override
	public void run()
	{
		this.thread.activity.updateSearchArea(
			this.thread.activity.location,
			this.thread.activity.radiusKm );
	}
}

/*
 * Geocodes a typed address off the UI thread and reports back by posting runnables to the filter
 * activity's city field. On a match it stores the address and its coordinates on the activity and
 * posts MapUpdateRunnable; otherwise it posts NoAddressToastRunnable.
 */
package com.allalor.android.activities;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

final class AddressLookupThread extends Thread
{
	final EventsFilterActivity activity;
	final String address;
	
	AddressLookupThread( final EventsFilterActivity activity,
			final String address )
	{
		this.activity = activity;
		this.address = address;
	}
	
	@Override
	public void run()
	{
		try
		{
			final Geocoder coder = new Geocoder( this.activity, Locale.getDefault() );
			final List<Address> result = coder.getFromLocationName( this.address, 1 );
			this.activity.address = result.isEmpty() ? null : result.get( 0 );
			if ( this.activity.address == null )
			{
				// An empty result is thrown here so it ends in the same catch as geocoder errors,
				// which shows the no-address toast.
				throw new Exception();
			}
			
			this.activity.location =
				new LatLng( this.activity.address.getLatitude(),
						this.activity.address.getLongitude() );
			
			this.activity.cityEditText.post( new MapUpdateRunnable( this ) );
		}
		catch ( final Exception ex )
		{
			ex.printStackTrace();
			this.activity.cityEditText.post( new NoAddressToastRunnable( this ) );
		}
	}
}

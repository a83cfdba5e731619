/*
 * Posted by AddressLookupThread when geocoding fails or finds nothing; shows a short toast whose
 * message includes the searched address.
 */
package com.allalor.android.activities;

import android.widget.Toast;

import com.allalor.android.R;

final class NoAddressToastRunnable implements Runnable
{
	final AddressLookupThread thread;

	NoAddressToastRunnable( final AddressLookupThread thread )
	{
		this.thread = thread;
	}

	@Override
	public void run()
	{
		Toast.makeText( this.thread.activity,
			this.thread.activity.getString(
				R.string.msg_no_address_map_activity, this.thread.address ),
				Toast.LENGTH_SHORT ).show();
	}
}

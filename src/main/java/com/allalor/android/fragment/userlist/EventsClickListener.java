/*
 * Forwards a click on the events row to the binder's listener as showEvents. The click is ignored
 * while no listener is set.
 */
package com.allalor.android.fragment.userlist;

import android.view.View;

final class EventsClickListener
		implements View.OnClickListener
{
	final UserDetailsBinder binder;

	EventsClickListener(UserDetailsBinder binder)
	{
		this.binder = binder;
	}

	@Override
	public final void onClick(View v)
	{
		if (binder.listener != null)
		{
			binder.listener.showEvents();
		}
	}
}

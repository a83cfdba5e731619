/*
 * Forwards a click on the bands row to the binder's listener as showBands. The click is ignored
 * while no listener is set.
 */
package com.allalor.android.fragment.userlist;

import android.view.View;

final class BandsClickListener
		implements View.OnClickListener
{
	final UserDetailsBinder binder;

	BandsClickListener(UserDetailsBinder binder)
	{
		this.binder = binder;
	}

	@Override
	public final void onClick(View v)
	{
		if (binder.listener != null)
		{
			binder.listener.showBands();
		}
	}
}

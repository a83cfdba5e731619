/*
 * Forwards a click on the friends row to the binder's listener as onFriendsClicked. The click is
 * ignored while no listener is set.
 */
package com.allalor.android.fragment.userlist;

import android.view.View;

final class FriendsClickListener
		implements View.OnClickListener
{
	final UserDetailsBinder binder;

	FriendsClickListener(UserDetailsBinder binder)
	{
		this.binder = binder;
	}

	@Override
	public final void onClick(View v)
	{
		if (binder.listener != null)
		{
			binder.listener.onFriendsClicked();
		}
	}
}

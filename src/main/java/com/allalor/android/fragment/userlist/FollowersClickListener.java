/*
 * Forwards a click on the followers row to the binder's listener as showFollowers. The click is
 * ignored while no listener is set.
 */
package com.allalor.android.fragment.userlist;

import android.view.View;

final class FollowersClickListener
		implements View.OnClickListener
{
	final UserDetailsBinder binder;

	FollowersClickListener(UserDetailsBinder binder)
	{
		this.binder = binder;
	}

	@Override
	public final void onClick(View v)
	{
		if (binder.listener != null)
		{
			binder.listener.showFollowers();
		}
	}
}

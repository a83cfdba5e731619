package com.allalor.android.fragment.userlist;

import android.view.View;

/**
 * Attached to the following row; calls onFollowingClicked when a listener is set.
 */
final class FollowingClickListener
		implements View.OnClickListener
{
	final UserDetailsBinder binder;

	FollowingClickListener(UserDetailsBinder binder)
	{
		this.binder = binder;
	}

	@Override
	public final void onClick(View v)
	{
		if (binder.listener != null)
		{
			binder.listener.onFollowingClicked();
		}
	}
}

/*
 * Forwards an avatar click to the binder's listener, with the user the binder holds at click time
 * and the isMe flag. Without a listener the click does nothing.
 */
package com.allalor.android.fragment.userlist;

import android.view.View;

final class AvatarClickListener
		implements View.OnClickListener
{
	final UserDetailsBinder binder;

	final boolean isMe;

	AvatarClickListener(UserDetailsBinder binder,
			boolean isMe)
	{
		this.binder = binder;
		this.isMe = isMe;
	}

	@Override
	public final void onClick(View v)
	{
		if (binder.listener != null)
		{
			binder.listener.showAvatar(binder.user, isMe);
		}
	}
}

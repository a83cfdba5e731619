/*
 * Forwards a row's follow checkbox change to the row's listener with that row's nick and the new
 * checked state; nothing happens when no listener is set.
 */
package com.allalor.android.fragment.userlist;

import android.widget.CompoundButton;

final class UserItemCheckListener implements CompoundButton.OnCheckedChangeListener {

	final UserListItem holder;

	UserItemCheckListener(UserListItem holder) {
		this.holder = holder;
	}

	@Override
	public final void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
		if (holder.listener != null) {
			holder.listener.onFollowingChanged(holder.nick, isChecked);
		}
	}

}

/*
 * Forwards a click on a user row to the row's listener with the row's nick, unless no listener is
 * set.
 */
package com.allalor.android.fragment.userlist;

import android.view.View;

final class UserItemClickListener implements View.OnClickListener {

	final UserListItem holder;

	UserItemClickListener(UserListItem holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		if (holder.listener != null) {
			holder.listener.onItemClicked(holder.nick);
		}
	}

}

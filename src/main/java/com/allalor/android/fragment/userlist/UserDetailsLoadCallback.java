/*
 * Lets UserDetailsLoadTask hand back the loaded details and then signal that loading is done.
 */
package com.allalor.android.fragment.userlist;

import com.allalor.android.user.model.UserDetails;

public interface UserDetailsLoadCallback {
	public void onLoadDone();

	public void onDetailsLoaded(UserDetails details);
}

/*
 * Refreshes a user's details: a non-null result replaces the user, rebuilds the tabs and updates
 * the views, and onLoadDone pushes the stored user into the cached profile page.
 */
package com.allalor.android.activities;

import com.allalor.android.R;
import com.allalor.android.user.model.UserDetails;
import com.allalor.android.fragment.dialogs.DialogHelper;
import com.allalor.android.fragment.userlist.UserDetailsLoadCallback;

final class UserDetailsRefreshListener implements UserDetailsLoadCallback
{
	final UserDetailsActivity activity;
	
	UserDetailsRefreshListener( final UserDetailsActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onLoadDone()
	{
		if ( this.activity.profileFragment != null )
		{
			this.activity.profileFragment.setUserDetails( this.activity.user );
		}
	}

	@Override
	public void onDetailsLoaded( final UserDetails userDetails )
	{
		if ( userDetails != null )
		{
			this.activity.user = userDetails;
			this.activity.setupTabs( this.activity.initialSection );
			UserDetailsActivity.updateViews( this.activity );
		}
		else if ( this.activity.user == null )
		{
			// A null result only ends the screen when no user was ever loaded: it shows a no-user
			// dialog and finishes, while an earlier user stays on screen.
			DialogHelper.show( this.activity,
				this.activity.getString(
					R.string.tv_no_user_user_details_activity ), 1 );
			this.activity.finish();
		}
	}
}

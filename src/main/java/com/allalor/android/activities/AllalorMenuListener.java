/*
 * Once unread counts load, puts them into the activity's navigation drawer and then binds the
 * restful service with a manager from AllalorApp; nothing happens while the drawer is unset.
 */
package com.allalor.android.activities;

import com.allalor.android.AllalorApp;
import com.allalor.android.fragment.menu.MenuBadgeData;
import com.allalor.android.fragment.menu.UnreadCountListener;

final class AllalorMenuListener implements UnreadCountListener
{
	final AllalorActivity activity;
	
	AllalorMenuListener( final AllalorActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onUnreadCountLoaded( final MenuBadgeData badgeData )
	{
		if ( this.activity.navigationDrawer != null )
		{
			this.activity.navigationDrawer.updateUserInfo( badgeData );
			AllalorActivity.bindRestfulService( this.activity,
				AllalorApp.initRestfulManager( this.activity ) );
		}
	}
}

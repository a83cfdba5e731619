package com.allalor.android.activities;

import com.allalor.android.fragment.dialogs.LogoutListener;
import com.allalor.android.fragment.events.BaseListFragment;
import com.allalor.android.fragment.menu.MenuBadgeData;

final class AllalorConfirmListener implements LogoutListener
{
	final AllalorDialogListener dialogListener;

	AllalorConfirmListener( final AllalorDialogListener dialogListener )
	{
		this.dialogListener = dialogListener;
	}

	@Override
	public void onLogoutResult( final boolean success )
	{
		// A failed logout changes nothing.
		if ( success )
		{
			this.dialogListener.activity.navigationDrawer.
				setBadgeData( (MenuBadgeData) null );
			// Selecting item 2 loads it; if it is already selected, the current fragment is
			// refreshed instead, and it must then be a BaseListFragment or the cast throws
			// ClassCastException.
			if ( this.dialogListener.activity.navigationDrawer.selected != 2 )
			{
				this.dialogListener.activity.navigationDrawer.selectItem( 2 );
			}
			else
			{
				( (BaseListFragment) this.dialogListener.activity.currentFragment ).refresh();
			}
		}
	}
}

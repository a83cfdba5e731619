package com.allalor.android.activities;

import com.allalor.android.AppHelper;
import com.allalor.android.fragment.dialogs.LogoutListener;
import com.allalor.android.fragment.events.BaseListFragment;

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
				updateUserInfo( null );
			// Selecting item 2 loads it; if it is already selected and shown, the current
			// fragment is refreshed instead (the messages list can be shown over it).
			if ( this.dialogListener.activity.navigationDrawer.selectedPosition != 2
				|| !( this.dialogListener.activity.currentFragment instanceof BaseListFragment ) )
			{
				this.dialogListener.activity.navigationDrawer.selectMenuEntry( 2 );
			}
			else
			{
				// The list asks again as the logged-out user.
				this.dialogListener.activity.onMessage( AppHelper.getAccessToken( this.dialogListener.activity ) );
				( (BaseListFragment) this.dialogListener.activity.currentFragment ).refresh();
			}
		}
	}
}

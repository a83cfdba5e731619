/*
 * Reacts to the user accepting an info message by closing it and opening the logout confirmation,
 * whose result goes to an AllalorConfirmListener built around this listener.
 */
package com.allalor.android.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.allalor.android.BaseActionBarActivity;
import com.allalor.android.fragment.dialogs.InfoMessageCallback;
import com.allalor.android.fragment.dialogs.InfoMessageDialogFragment;
import com.allalor.android.fragment.dialogs.LogoutDialogFragment;

final class AllalorDialogListener implements InfoMessageCallback
{
	final AllalorActivity activity;

	AllalorDialogListener( final AllalorActivity activity )
	{
		this.activity = activity;		
	}

	@Override
	public void onAccepted( final InfoMessageDialogFragment fragment )
	{
		fragment.dismiss();
		final BaseActionBarActivity baseActivity = this.activity;
		final AllalorConfirmListener confirmListener =
			new AllalorConfirmListener( this );
		final FragmentTransaction transaction =
			baseActivity.getSupportFragmentManager().beginTransaction();
		// Drop a dialog already shown before showing the new one
		final Fragment previous =
			baseActivity.getSupportFragmentManager().findFragmentByTag( "dialog" );
		if ( previous != null )
		{
			transaction.remove( previous );
		}
		// The new dialog reuses the "dialog" tag so a later call can find and remove it; show
		// commits the transaction that also holds the removal.
		LogoutDialogFragment.newInstance( confirmListener ).show( transaction, "dialog" );
	}
}

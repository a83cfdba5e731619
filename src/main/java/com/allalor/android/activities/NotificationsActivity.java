/*
 * Shows the user's notifications in a NotificationListFragment and reloads them when a push of
 * type 2 arrives.
 */
package com.allalor.android.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.allalor.android.BaseActionBarActivity;
import com.allalor.android.R;
import com.allalor.android.fragment.notification.NotificationListFragment;
import com.allalor.android.gcm.notification.PushMessage;

public class NotificationsActivity extends BaseActionBarActivity 
{
	private NotificationListFragment notificationsFragment;

	@Override
	public final void initContent(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_notifications);
		setProgressBarIndeterminateVisibility(false);

		// After recreation the fragment manager restores the fragment, so it is added only on
		// first creation and looked up otherwise.
		if(savedInstanceState == null)
		{
			this.notificationsFragment = NotificationListFragment.newInstance();

			getSupportFragmentManager().beginTransaction().add(R.id.containerNotifications, this.notificationsFragment).commit();
		}
		else
		{
			this.notificationsFragment = (NotificationListFragment) getSupportFragmentManager().findFragmentById(R.id.containerNotifications);
		}
	}
	
	@Override
	public final void onFinishRequested() 
	{		
	}
	
	@Override
	public final void onParsed(PushMessage message) 
	{
		// A type 2 push shows a toast and reloads page 1. Every message, this one included, is
		// then passed to the base class, unlike in MessagesActivity, where a matching push is
		// kept.
		if(message.getType() == 2)
		{
			Toast.makeText(this, "Nueva notificacion", Toast.LENGTH_LONG).show();
			
			this.notificationsFragment.reloadPage(1);
		}
		

		super.onParsed(message);
	}
}

/*
 * Shows the messages of one talk, identified by the talk_nick extra, in a MessageListFragment, and
 * refreshes them when a matching push arrives. startFromBundle and startForResult both put the
 * nick into the intent, and initContent closes the activity when it is missing or empty.
 */
package com.allalor.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.allalor.android.BaseActionBarActivity;
import com.allalor.android.R;
import com.allalor.android.fragment.talks.MessageListFragment;
import com.allalor.android.gcm.notification.PushMessage;
import com.allalor.android.gcm.notification.TalkPushMessage;

public class MessagesActivity extends BaseActionBarActivity
{
	private MessageListFragment messagesFragment;

	private String talkNick;

	@Override
	public final void initContent(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_messages);
		setProgressBarIndeterminateVisibility(false);


		this.talkNick = getIntent().getStringExtra("talk_nick");
		if(this.talkNick == null || this.talkNick.isEmpty())
		{
			finish();
		}
		else
		{
			// If savedInstanaceState != null don't load fragments becuase they are reloaded automatically
			if(savedInstanceState == null)
			{
				this.messagesFragment = MessageListFragment.newInstance(MessageListFragment.createArguments(this.talkNick));
				
				getSupportFragmentManager().beginTransaction().add(R.id.containerMessages, this.messagesFragment).commit();
			}
			else
			{
				// After recreation, the fragment the manager restored is looked up so onParsed can
				// reach it.
				this.messagesFragment = (MessageListFragment) getSupportFragmentManager().findFragmentById(R.id.containerMessages);
			}
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.messages, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle item selection
		boolean consumed;
		switch (item.getItemId()) 
		{
			// The settings item is consumed without any action.
			case R.id.action_settings:
			{

				consumed = true;
			}
			break;
			default:
			{
				consumed = super.onOptionsItemSelected(item);
			}
			break;
		}
		return consumed;
	}
	
	@Override
	public final void onFinishRequested() 
	{
		
	}
	
	public static void startFromBundle(Activity activity, Bundle bundle)
	{
		Intent intent = new Intent(activity, MessagesActivity.class);

		intent.putExtra("talk_nick", bundle.getString("talk_nick"));

		activity.startActivity(intent);
	}

	public static void startForResult(Activity activity, String talkNick)
	{
		Intent intent = new Intent(activity, MessagesActivity.class);

		intent.putExtra("talk_nick", talkNick);
		
		// Request code 20 identifies this screen when the result reaches the caller's
		// onActivityResult.
		activity.startActivityForResult(intent, 20);
	}

	@Override
	public final void onParsed(PushMessage message) 
	{
		// A type 1 TalkPushMessage for this talk, matched ignoring case, reloads page 1 and is not
		// passed to the base class; every other message goes to super.onParsed.
		if(message.getType() == 1)
		{
			if(message instanceof TalkPushMessage)
			{
				TalkPushMessage push = (TalkPushMessage) message;
				
				if(this.talkNick.equalsIgnoreCase(push.talkNick))
				{
					this.messagesFragment.loadPage(1);
				}
				else
				{
					super.onParsed(message);
				}				
			}
			else
			{
				super.onParsed(message);
			}
		}
		else
		{
			super.onParsed(message);
		}
	}
}

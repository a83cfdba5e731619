package com.allalor.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allalor.android.BaseActionBarActivity;
import com.allalor.android.R;
import com.allalor.android.fragment.action.ActionDetailsFragment;
import com.allalor.android.notification.model.MessageNotification;

/**
 * Shows one USE notification's action in ActionDetailsFragment, with its share action.
 */
public class ShowActionsActivity extends BaseActionBarActivity {

	public static Intent createIntent(Context context, String notificationId, String actionId,
			String eventId, MessageNotification useOptions) {
		Intent intent = new Intent(context, ShowActionsActivity.class);
		intent.putExtra("extra_notification_id", notificationId);
		intent.putExtra("extra_action_id", actionId);
		intent.putExtra("extra_event_id", eventId);
		intent.putExtra("extra_use_options", useOptions);
		return intent;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// After recreation the fragment manager restores the fragment.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			ActionDetailsFragment fragment = ActionDetailsFragment.newInstance(
					intent.getStringExtra("extra_notification_id"),
					intent.getStringExtra("extra_action_id"),
					intent.getStringExtra("extra_event_id"),
					(MessageNotification) intent.getSerializableExtra("extra_use_options"));
			getSupportFragmentManager().beginTransaction()
					.add(R.id.flContentAllalorActionbarActivity, fragment).commit();
		}
	}

	@Override
	public void onFinishRequested() {
	}
}

package com.allalor.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.allalor.android.R;
import com.allalor.android.components.ui.BariolTextView;
import com.allalor.android.components.ui.TitleFormatter;

/**
 * Shown when the server answers that this version is outdated: the app can't be used until it
 * is updated.
 */
public class NeedsUpdateActivity extends ActionBarActivity {

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, NeedsUpdateActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(TitleFormatter.format(this,
				getString(R.string.title_activity_needs_update)));
		int padding = (int) (24 * getResources().getDisplayMetrics().density);
		TextView messageView = new BariolTextView(this);
		messageView.setPadding(padding, padding, padding, padding);
		messageView.setTextSize(18);
		messageView.setText(R.string.msg_needs_update_activity);
		setContentView(messageView);
	}
}

/*
 * Holds one event list row for the drawer. Its view is inflated at construction and, when a cursor
 * is given, filled from the cursor's current row.
 */
package com.allalor.android.fragment.menu;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.allalor.android.R;

public final class MenuEventItem {

	private Context context;
	long id;
	String eventListId;
	View view;
	private TextView nameView;

	public MenuEventItem(Context context, Cursor cursor) {
		this.context = context;
		this.view = View.inflate(context,
				R.layout.item_option_event_checked_navigation_drawer, null);
		this.nameView = ((TextView) this.view
				.findViewById(R.id.tvNameSubItemOptionMenu));
		// A null cursor leaves id at 0, eventListId null and the name view as inflated. Each
		// column must exist, because getColumnIndexOrThrow throws otherwise. The name is shown
		// upper-cased.
		if (cursor != null) {
			this.id = cursor.getLong(cursor
					.getColumnIndexOrThrow("_id"));
			this.eventListId = cursor.getString(cursor
					.getColumnIndexOrThrow("event_list_id"));
			String eventName = cursor.getString(cursor
					.getColumnIndexOrThrow("event_list_name"));
			this.nameView.setText(eventName.toUpperCase());
		}
	}
}

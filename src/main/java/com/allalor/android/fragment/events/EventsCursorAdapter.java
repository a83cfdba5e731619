/*
 * Adapts an events cursor to list rows, starting with no cursor. Each row's EventItemViewHolder is
 * stored as the view tag so bindView reuses it. The fragment supplies the image downloader, the
 * row callbacks and the view mode.
 */
package com.allalor.android.fragment.events;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.allalor.android.R;

/**
 * Event Cursor Adapter:
 * 
 */
public final class EventsCursorAdapter extends CursorAdapter {

	final BaseListFragment fragment;

	public EventsCursorAdapter(BaseListFragment baseListFragment, Context context) {
		super(context, null, true);
		fragment = baseListFragment;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = View.inflate(context, R.layout.item_event_list_fragment, null);
		final EventItemViewHolder holder = new EventItemViewHolder(context, view, cursor, fragment.imageDownloader, fragment, fragment.getViewMode());
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final EventItemViewHolder holder = (EventItemViewHolder) view.getTag();
		// The view mode is read again on every bind, so a mode change shows on the next redraw.
		holder.bind(cursor, fragment.getViewMode());
	}

}

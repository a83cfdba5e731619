/*
 * Binds the talk list's cursor rows to item views, creating one TalkItemViewHolder per new view
 * and rebinding it with the current selection mode and the fragment's selected ids.
 */
package com.allalor.android.fragment.talks;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.allalor.android.R;

final class TalkListAdapter extends CursorAdapter {

	final TalkListFragment fragment;
	
	boolean selectionMode = false;
	
	public TalkListAdapter(TalkListFragment fragment, Context context) {
		// Starts without a cursor; the fragment's query callbacks supply one later through
		// changeCursor, and the true flag turns on auto-requery.
		super(context, null, true);

		this.fragment = fragment;
	}

	@Override
	public View newView(Context context, Cursor item, ViewGroup parent) {
		View view = View.inflate(context, R.layout.item_talk_list_fragment, null);
		view.setTag(new TalkItemViewHolder(
				context, 
				view,
				item,
				fragment.avatarDownloader,
				fragment.dateBgDownloader,
				fragment));
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor item) {
		((TalkItemViewHolder) view.getTag()).bind(item, selectionMode, fragment.selectedTalkIds);
	}
}

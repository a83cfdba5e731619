/*
 * Supplies the rows of the checked-in user list from a cursor. It makes one CheckedUserViewHolder
 * for each inflated row and reuses it on every later bind.
 */
package com.allalor.android.fragment.userlist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.allalor.android.R;

final class CheckedInUsersAdapter extends UserListAdapter
{
	final CheckedInUsersFragment fragment;

	public CheckedInUsersAdapter(CheckedInUsersFragment fragment, Context context)
	{
		super(fragment, context);
		this.fragment = fragment;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		View view
				= View.inflate(context, R.layout.item_user_list_checked_fragment, null);
		// The holder is kept as the view's tag so bindView can find it when the list recycles this
		// row.
		view.setTag(
				new CheckedUserViewHolder(
						context,
						fragment.getCachedProfileData(fragment.getActivity()),
						view,
						cursor,
						fragment.bitmapDownloader,
						fragment));
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		// The view must come from newView, because only those views carry a CheckedUserViewHolder
		// tag.
		final CheckedUserViewHolder item = (CheckedUserViewHolder) view.getTag();
		item.bind(cursor);
	}
}

/*
 * Binds a cursor of user rows to list items for a UserListFragment. Each new row view is tagged
 * with a UserListItem built from the fragment's cached profile data and bitmap downloader, with
 * the fragment as item listener. bindView reuses that tag to show the current row.
 */
package com.allalor.android.fragment.userlist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.allalor.android.R;

public class UserListAdapter extends CursorAdapter {

    final UserListFragment listFragment;

    public UserListAdapter(UserListFragment fragment, Context context) {
        // Starts with no cursor; rows arrive later through changeCursor from the load callbacks,
        // and true turns on automatic requery.
        super(context, null, true);
        this.listFragment = fragment;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_user_list_fragment, null);
        view.setTag(new UserListItem(context, listFragment.getCachedProfileData(listFragment.getActivity()), view, cursor, listFragment.bitmapDownloader, listFragment));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        UserListItem item = ((UserListItem) view.getTag());

        item.bind(cursor);
    }
}

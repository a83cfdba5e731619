/*
 * Turns rows of a notification cursor into list items. Each new item stores a
 * NotificationViewHolder as its tag, built with the fragment's two image downloaders. Binding
 * fetches that holder and passes the current selection flag and the fragment's selectedIds, so
 * rows follow the action mode state.
 */
package com.allalor.android.fragment.notification;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.allalor.android.R;

final class NotificationAdapter extends CursorAdapter {

    /**
     * Flipped by the action mode and request callbacks; takes effect at the next bind.
     */
    boolean selectionMode = false;
    final NotificationListFragment fragment;

    public NotificationAdapter(NotificationListFragment fragment, Context context) {
        super(context, null, true);
        this.fragment = fragment;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View item = View.inflate(context, R.layout.item_notification_list_fragment, null);
        NotificationViewHolder holder = new NotificationViewHolder(context, item, cursor, fragment.avatarDownloader, fragment.eventAvatarDownloader, fragment);
        item.setTag(holder);
        return item;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
        holder.bind(cursor, selectionMode, fragment.selectedIds);
    }
}

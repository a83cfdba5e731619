/*
 * Turns the fragment's comment cursor into list rows. newView inflates a row and keeps a
 * CommentViewHolder, built with the fragment's downloaders, in the row's tag. bindView only points
 * that holder at the cursor's current row, so recycled rows skip inflation.
 */
package com.allalor.android.fragment.comment;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.allalor.android.R;

/**
 * The event's stored comments; each row keeps its CommentViewHolder in its tag and is rebound for
 * recycled rows.
 */
final class CommentListAdapter extends CursorAdapter {

    final CommentListFragment fragment;

    CommentListAdapter(CommentListFragment fragment, Context context) {
        // Starts without a cursor; CommentListFragment.onCommentsLoaded supplies one later through
        // changeCursor. The true flag is CursorAdapter's auto-requery switch.
        super(context, null, true);
        this.fragment = fragment;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_comment_list_fragment, null);
        // The avatar downloader is created in the fragment's onAttach, which runs before any row
        // is built.
        view.setTag(new CommentViewHolder(context, view, cursor, fragment.avatarDownloader, fragment.imageDownloader,
                true, fragment));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((CommentViewHolder) view.getTag()).bind(cursor);
    }
}

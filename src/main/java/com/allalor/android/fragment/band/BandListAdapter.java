/*
 * Adapts band rows from a cursor to list items. newView inflates the item layout and stores a new
 * BandItemBinder as the view's tag, and bindView takes that binder back from the tag and binds it
 * to the current row, so a recycled view keeps its binder.
 */
package com.allalor.android.fragment.band;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.allalor.android.R;

public final class BandListAdapter extends CursorAdapter {

    final BaseBandListFragment fragment;

    public BandListAdapter(BaseBandListFragment fragment, Context context) {
        // Starts with no cursor, so the list stays empty until a loader calls changeCursor.
        super(context, null, true);
        this.fragment = fragment;
    }

    @Override
    public final View newView(Context context, Cursor cur, ViewGroup parent) {
        final View view2 = View.inflate(context, R.layout.item_band_list_fragment, null);

        BandItemBinder binder = new BandItemBinder(context,
                view2, cur, fragment.imageDownloader, fragment);
        view2.setTag(binder);

        return view2;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        BandItemBinder binder = (BandItemBinder) view.getTag();
        binder.bind(cursor);
    }
}

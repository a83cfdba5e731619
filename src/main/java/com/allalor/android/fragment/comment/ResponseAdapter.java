/*
 * Shows the fragment's responses list, reading each element as a CommentEvent. Each row is built
 * with a CommentItemBinder in new_response mode, which gives the fixed title and hidden vote
 * controls, and uses the fragment's two image downloaders.
 */
package com.allalor.android.fragment.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allalor.android.R;
import com.allalor.android.comment.entity.CommentEvent;

final class ResponseAdapter extends BaseAdapter {

    final CommentThreadFragment fragment;

    ResponseAdapter(CommentThreadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        return this.fragment.responses.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.fragment.responses.get(position);
    }

    /**
     * The cast requires every element of responses to be a CommentEvent; any other element throws
     * ClassCastException here.
     */
    @Override
    public final long getItemId(int position) {
        return ((CommentEvent) this.fragment.responses.get(position)).getId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so each call also
        // creates a new binder and queues its image requests again.
        View row = View.inflate(this.fragment.getActivity(),
                R.layout.item_comment_list_fragment, null);
        CommentItemBinder itemBinder = new CommentItemBinder(
                this.fragment.getActivity(),
                row, (CommentEvent) this.fragment.responses.get(position),
                "new_response",
                this.fragment.avatarDownloader,
                this.fragment.imageDownloader);
        // Stores the binder on the row as its tag.
        row.setTag(itemBinder);
        return row;
    }


}

/*
 * Feeds message rows from a cursor into the chat ListView with two layouts. Type 0 uses the left
 * layout and leftAvatar for messages whose msg_user_nick equals talkUser.nick; type 1 uses the
 * right layout and rightAvatar for all others. newView builds a row once and stores a
 * MessageItemHolder in its tag, and bindView reuses that holder for each cursor row.
 */
package com.allalor.android.fragment.talks;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.allalor.android.R;

final class MessageAdapter extends CursorAdapter {

    final MessageListFragment owner;

    public MessageAdapter(MessageListFragment messageListFragment, Context context) {
        // Starts with no cursor; MessagesLoadCallback and PageLoadCallback swap one in through
        // changeCursor.
        super(context, null, true);

        this.owner = messageListFragment;
    }

    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        final View view;
        final Bitmap avatar;
        if (getViewType(cursor) == 0) {
            view = View.inflate(context, R.layout.item_message_list_left_fragment, null);
            avatar = owner.leftAvatar;
        } else {
            view = View.inflate(context, R.layout.item_message_list_right_fragment, null);
            avatar = owner.rightAvatar;
        }
        view.setTag(new MessageItemHolder(context, view, cursor, avatar, owner.imageDownloader, owner.talk.userNick));
        return view;
    }

    public void bindView(View view, Context context, Cursor cursor) {
        final MessageItemHolder holder = (MessageItemHolder) view.getTag();
        holder.bind(cursor);
    }

    /**
     * Two types keep left and right rows in separate recycling pools, so bindView never gets a
     * view of the other layout; getItemViewType must stay within 0 and 1.
     */
    public int getViewTypeCount() {
        return 2;
    }

    private int getViewType(Cursor cursor) {
        final String nick = cursor.getString(cursor.getColumnIndexOrThrow("msg_user_nick"));
        if (nick.equals(owner.talkUser.nick)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Get a cursor with the data of the specified position.
        final Cursor cursor = (Cursor) getItem(position);
        return getViewType(cursor);
    }
}

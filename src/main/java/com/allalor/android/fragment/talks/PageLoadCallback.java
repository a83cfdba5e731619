/*
 * Puts a cursor from loadPage into the adapter and positions the list. Page 1 jumps to the newest
 * row; a later page keeps the previous top rows in view and ends the pull-to-refresh.
 */
package com.allalor.android.fragment.talks;

import android.database.Cursor;

final class PageLoadCallback implements MessagesPageListener {

    final MessageListFragment owner;
    final int page;

    PageLoadCallback(MessageListFragment messageListFragment, int page) {
        this.owner = messageListFragment;
        this.page = page;
    }

    public void onCursorLoaded(Cursor cursor) {
        owner.adapter.changeCursor(cursor);
    }

    public void onPageLoaded() {
        if (page == 1) {
            owner.messageList.setSelection(owner.messageList.getAdapter().getCount() - 1);
        } else if (page > 1) {
            // Example: 60 rows on page 3 gives 60 - 40 = 20, the first of the 40 rows page 2
            // showed; a negative result is clamped to 0.
            int position = owner.messageList.getAdapter().getCount() - (page - 1) * 20;
            if (position < 0) {
                position = 0;
            }

            owner.messageList.setSelection(position);
            owner.refreshLayout.setRefreshComplete();
        }
    }
}

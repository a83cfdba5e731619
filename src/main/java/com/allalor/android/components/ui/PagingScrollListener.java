/*
 * Asks its PagedListFragment for the next page once the last row is visible, unless a request is
 * active or no more pages are expected.
 */
package com.allalor.android.components.ui;

import android.widget.AbsListView;

final class PagingScrollListener
        implements AbsListView.OnScrollListener
{
    final PagedListFragment owner;

    PagingScrollListener(PagedListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) { }

    @Override
    public final void onScroll(
            AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // The row-count test waits for full pages: with page 2 and page size 20, at least 40 rows
        // must be present.
        boolean shouldLoadNow = (firstVisibleItem + visibleItemCount == totalItemCount) &&
                (totalItemCount >= this.owner.getPageSize() * this.owner.page) &&
                !this.owner.requesting && this.owner.hasMore;

        if(shouldLoadNow)
            this.owner.onPageRequested(++this.owner.page);
    }
}

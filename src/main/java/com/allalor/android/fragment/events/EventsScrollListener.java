/*
 * Watches the list's scrolling and asks BaseListFragment for the next page, going by its
 * requesting, hasMore and currentPage.
 */
package com.allalor.android.fragment.events;

import android.widget.AbsListView;

/**
 * Asks the list for its next page when the last row shows.
 */
final class EventsScrollListener implements AbsListView.OnScrollListener {

	final BaseListFragment fragment;

	EventsScrollListener(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only when every page so far was full, no request runs and more remain: page 2 needs 40
		// rows with pages of 20.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount >= fragment.getPageSize() * fragment.currentPage
				&& !fragment.requesting && fragment.hasMore) {
			// currentPage is raised before the call: at page 1 with 20 rows and the last row
			// visible it becomes 2 and page 2 is asked for, while with 15 rows the test 15 >= 20
			// fails and nothing happens.
			fragment.loadPage(++fragment.currentPage);
		}
	}
}

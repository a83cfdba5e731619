/*
 * Requests the next page of talks when the list is scrolled to its end, using the fragment's page
 * counter and loading flags.
 */
package com.allalor.android.fragment.talks;

import android.widget.AbsListView;

final class InfiniteScrollListener implements AbsListView.OnScrollListener {

	final TalkListFragment fragment;
	
	InfiniteScrollListener(TalkListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Fires only when the last item is visible and the list holds at least 20 items, the size
		// of one page.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount >= 20) {
			if (!fragment.loadingPage && fragment.hasMorePages) {
				fragment.page++;
				
				fragment.requestPage(fragment.page);
			} else if (!fragment.loadingPage && !fragment.hasMorePages) {
				fragment.talkListView.removeFooterView(fragment.footerProgress);
			}
		}
	}	
}

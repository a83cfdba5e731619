/*
 * Tracks one request for a page of talks in TalkListFragment, sharing that fragment's loadingPage,
 * hasMorePages, page and pageQueryId. Starting the request sets loadingPage. Finishing it either
 * reloads the page or steps the fragment's page back, and always frees pageQueryId.
 */
package com.allalor.android.fragment.talks;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.callback.ContextCallbackBase;
import com.allalor.android.error.ErrorHandler;

/**
 * Callbacks for server page requests started by requestPage.
 */
final class TalkPageCallback extends ContextCallbackBase {

	final TalkListFragment fragment;
	
	/**
	 * The page this request fetches; 1 unless the caller changes it.
	 */
	int page = 1;

	public TalkPageCallback(TalkListFragment fragment, Context context) {
		super(context);
		
		this.fragment = fragment;
	}

	@Override
	public void onPreRequestCallback(ApiRequest request) {
		super.onPreRequestCallback(request);
		
		// Blocks further scroll requests until NextPageCallback clears the flag after the local
		// reload.
		fragment.loadingPage = true;
	}

	@Override
	public void onSpecificError(ErrorHandler error) {
	}

	@Override
	public void onGenericError(Exception e) {
	}

	@Override
	public void onRequestFinishedCallback(ApiRequest request, boolean error, int itemCount) 
	{
		// A page with fewer than 20 items is the last one. For example, 7 items on page 3 ends
		// paging and drops the footer. A failed page is asked again on the next scroll.
		if (!error && itemCount < 20) {
			fragment.hasMorePages = false;
			// Remove footer
			fragment.talkListView.removeFooterView(fragment.footerProgress);
		}

		if (!error) {
			fragment.loadPage(page);
		} else {
			if (page > 1) {
				// Steps back so the next scroll asks for the failed page again. For example, a
				// failure on page 3 leaves page 2, and page 1 stays as it is.
				fragment.page = page - 1;
			}
			// Without this, a failed request would leave scrolling blocked for good.
			fragment.loadingPage = false;
		}
		
		// Cleared last, so another page request can be queued.
		fragment.pageQueryId = null;
	}

}

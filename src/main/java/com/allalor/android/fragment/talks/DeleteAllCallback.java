/*
 * Reacts to the end of a talk-deletion request, for selected talks or all talks, by leaving
 * selection mode and reloading the fragment's current page from the local database.
 */
package com.allalor.android.fragment.talks;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.api.callback.ContextRequestBase;
import com.allalor.android.error.ErrorHandler;

final class DeleteAllCallback extends ContextRequestBase {

	final TalkListFragment fragment;
	
	public DeleteAllCallback(TalkListFragment fragment, Context context) {
		super(context);

		this.fragment = fragment;
	}

	@Override
	public void onPreRequestCallback(ApiRequest request) {
		super.onPreRequestCallback(request);
	}

	@Override
	public void onSpecificError(ErrorHandler error) {
	}

	@Override
	public void onGenericError(Exception e) {
	}

	@Override
	public void onRequestFinishedCallback(ApiRequest request, boolean error, int itemCount) {
		fragment.adapter.selectionMode = false;
		
		fragment.loadPage(fragment.page);
		// Clearing the id lets deleteTalks and the delete-all menu item queue a new delete request
		// again.
		fragment.deleteQueryId = null;
	}

}

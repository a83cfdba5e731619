/*
 * Reacts to the end of a delete request sent by the notification list fragment. Both error paths
 * show the same generic message dialog. onRequestFinishedCallback ignores isError and count, so it
 * does the same work either way: it leaves selection mode and re-reads the fragment's current page
 * range from the local table.
 */
package com.allalor.android.fragment.notification;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.R;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.ErrorCallback;
import com.allalor.android.fragment.dialogs.DialogHelper;

final class DeleteAllCallback extends ErrorCallback {

    final NotificationListFragment fragment;

    public DeleteAllCallback(NotificationListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onSpecificError(ErrorHandler errorHandler) {
        DialogHelper.showMessage(fragment.getActivity(), fragment.getString(R.string.error_generic), 0);
    }

    @Override
    public void onGenericError(Exception exception) {
        DialogHelper.showMessage(fragment.getActivity(), fragment.getString(R.string.error_generic), 0);
    }

    @Override
    public void onRequestFinishedCallback(ApiRequest request, boolean isError, int count) {
        fragment.adapter.selectionMode = false;

        fragment.reloadPage(fragment.page);
        // Clearing the id lets deleteNotifications and the delete-all item send again; until then
        // both skip.
        fragment.deleteAllQueryId = null;
        if (fragment.getUserVisibleHint()) {
            fragment.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPreRequestCallback(ApiRequest request) {
        super.onPreRequestCallback(request);
    }
}

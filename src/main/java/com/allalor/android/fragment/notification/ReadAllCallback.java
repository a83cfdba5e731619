package com.allalor.android.fragment.notification;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.R;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.notification.task.CallbackRequest;
import com.allalor.android.fragment.dialogs.common.DialogUtils;

/**
 * Serves the read-all menu item, reads of selected ids, and the single read sent when a
 * notification is tapped.
 */
final class ReadAllCallback extends CallbackRequest {

    final NotificationListFragment fragment;

    public ReadAllCallback(NotificationListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onError(ErrorHandler errorHandler) {
        // Only shows a generic message. Cleanup is left to onCallbackFinished.
        DialogUtils.showMessage(fragment.getActivity(), fragment.getString(R.string.error_generic), 0);
    }

    @Override
    public void onException(Exception exception) {
        DialogUtils.showMessage(fragment.getActivity(), fragment.getString(R.string.error_generic), 0);
    }

    @Override
    public void onCallbackFinished() {
        // Ends selection mode, re-reads the current pages and clears the guard so that more reads
        // can be sent.
        fragment.adapter.selectionMode = false;
        fragment.reloadPage(fragment.page);
        fragment.readAllQueryId = null;
        if (fragment.getUserVisibleHint()) {
            fragment.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPreRequestCallback(ApiRequest request) {
        super.onPreRequestCallback(request);
    }

}

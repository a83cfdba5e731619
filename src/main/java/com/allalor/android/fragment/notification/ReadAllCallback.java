/*
 * Reacts to a mark-as-read request, whether for all notifications, a ticked selection or a single
 * opened row, since all three use this one callback. Errors show one generic message. onFinished
 * leaves selection mode and re-reads the fragment's current page range from the local table.
 */
package com.allalor.android.fragment.notification;

import android.content.Context;

import com.dradania.android.restful.request.ApiRequest;
import com.allalor.android.R;
import com.allalor.android.error.ErrorHandler;
import com.allalor.android.api.callback.ApiFinishHandler;
import com.allalor.android.fragment.dialogs.DialogHelper;

final class ReadAllCallback extends ApiFinishHandler {

    final NotificationListFragment fragment;

    public ReadAllCallback(NotificationListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onSpecificError(ErrorHandler errorHandler) {
        // Only shows a generic message. Cleanup is left to onFinished.
        DialogHelper.showMessage(fragment.getActivity(), fragment.getString(R.string.error_generic), 0);
    }

    @Override
    public void onGenericError(Exception exception) {
        DialogHelper.showMessage(fragment.getActivity(), fragment.getString(R.string.error_generic), 0);
    }

    @Override
    public void onFinished() {
        fragment.adapter.selectionMode = false;
        fragment.reloadPage(fragment.page);
        // Until this runs, queryNotification, readNotifications and the read-all item all skip
        // sending.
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

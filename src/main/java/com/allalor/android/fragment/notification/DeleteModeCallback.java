/*
 * Runs the action mode in which the user picks notifications to delete. Creating the mode empties
 * the fragment's shared selectedIds list and sets the adapter's selection flag. Closing the mode
 * always clears both again, so a selection never outlives its mode.
 */
package com.allalor.android.fragment.notification;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.allalor.android.R;

import java.util.ArrayList;

final class DeleteModeCallback implements ActionMode.Callback {

    final NotificationListFragment fragment;

    DeleteModeCallback(NotificationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(R.string.mode_title_delete_notification_list_fragment);
        mode.getMenuInflater().inflate(R.menu.notification_delete_list_fragment, menu);

        // The list is reused rather than replaced, as onNotificationChecked and each row bind read
        // the same field.
        if (fragment.selectedIds != null) {
            fragment.selectedIds.clear();
        } else {
            fragment.selectedIds = new ArrayList();
        }
        fragment.adapter.selectionMode = true;
        fragment.adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False: the menu is left unchanged.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_mode_delete_notification_list_fragment:
                fragment.deleteNotifications(fragment.selectedIds);
                // Finishing the mode runs onDestroyActionMode, which resets the selection.
                mode.finish();
                break;
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        fragment.selectedIds.clear();
        fragment.adapter.selectionMode = false;
        fragment.adapter.notifyDataSetChanged();
    }
}

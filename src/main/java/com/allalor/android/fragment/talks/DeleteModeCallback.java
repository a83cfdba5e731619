/*
 * Drives the action mode for picking talks to delete: entering it resets the fragment's selection
 * list and puts the adapter into selection mode, the delete action sends the collected ids through
 * the fragment, and leaving the mode clears the selection and redraws the rows.
 */
package com.allalor.android.fragment.talks;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.allalor.android.R;

import java.util.ArrayList;

final class DeleteModeCallback implements ActionMode.Callback  {

	final TalkListFragment fragment;

	DeleteModeCallback(TalkListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.setTitle(R.string.mode_title_delete_talk_list_fragment);

        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.talk_delete_list_fragment, menu);

		// The fragment starts with a null list, so the first entry into the mode creates it; later
		// entries empty the existing one.
		if (fragment.selectedTalkIds != null) {
			fragment.selectedTalkIds.clear();
		} else {
			fragment.selectedTalkIds = new ArrayList();
		}

		fragment.adapter.selectionMode = true;
		fragment.adapter.notifyDataSetChanged();

		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		
		switch(item.getItemId()) {
		case R.id.action_mode_delete_talk_list_fragment:
			fragment.deleteTalks(fragment.selectedTalkIds);
			
			// Finishing the mode runs onDestroyActionMode, which clears the ids, so deleteTalks
			// must build its request first, as it does here.
			mode.finish();
			break;
		default:
			result = false;
			break;
		}
		
		return result;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		fragment.selectedTalkIds.clear();
		
		fragment.adapter.selectionMode = false;
		fragment.adapter.notifyDataSetChanged();
	}
}

/*
 * Keeps one list row's follower label in step with its follow toggle. Each change is reported to
 * the row's actions and adjusts the local count. It then redraws the label and writes the follow
 * state and new count into the shared follow cache.
 */
package com.allalor.android.fragment.band;

import android.widget.CompoundButton;

import com.allalor.android.R;
import com.allalor.android.provider.IndexedCursor;

public final class FollowToggleListener implements CompoundButton.OnCheckedChangeListener {
	private int followerCount;
	final BandItemBinder holder;
	private IndexedCursor followCache;

	public FollowToggleListener(BandItemBinder holder, int followerCount, IndexedCursor followCache) {
		this.holder = holder;
		this.followCache = followCache;
		this.followerCount = followerCount;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// With no actions set, nothing else happens: no count, label or cache update.
		if (holder.actions == null)
			return;

		holder.actions.onFollowChanged(holder.bandNick, isChecked);
		if (isChecked) {
			followCache.putIndex(holder.bandNick, 1);
			followerCount++;

			if (followerCount > 0) {
				String totalFollowers = holder.context.getResources().getQuantityString(R.plurals.total_followers_item_band_list_fragment, this.followerCount, this.followerCount);
				holder.followersView.setText(totalFollowers);

			} else {
				holder.followersView.setText(holder.context.getString(R.string.tv_no_followers_item_band_list_fragment));
			}
		} else {
			// Unchecking never takes the count below 0, and the index is reset only when there was
			// a count to remove; e.g. 1 becomes 0 and the no-followers text appears.
			if (followerCount > 0) {
				followerCount--;
				followCache.putIndex(holder.bandNick, 0);
				if (followerCount > 0) {
					String totalFollowers = holder.context.getResources().getQuantityString(R.plurals.total_followers_item_band_list_fragment, this.followerCount, this.followerCount);
					holder.followersView.setText(totalFollowers);
				} else {
					holder.followersView.setText(holder.context.getString(R.string.tv_no_followers_item_band_list_fragment));
				}
			}
		}

		String bandNick = holder.bandNick;
		if (bandNick != null) {
			// The count is stored even when unchanged, as long as the row has a nick.
			followCache.values.put(bandNick, this.followerCount);
		}
	}
}

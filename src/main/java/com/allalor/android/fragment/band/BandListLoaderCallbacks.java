/*
 * Connects BandListLoader to BandListFragment: each cursor result, including null, goes into the
 * fragment's adapter, and completion stops the fragment's loading state.
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;

final class BandListLoaderCallbacks implements LoaderListener {

	final BandListFragment fragment;

	BandListLoaderCallbacks(BandListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onLoadResult(Cursor cursor) {
		this.fragment.bandsAdapter.changeCursor(cursor);
	}

	@Override
	public void onLoadComplete() {
		// Completion runs after the cursor has been swapped, so loading stops only once the new
		// rows are in the adapter.
		this.fragment.stopLoading();
	}

}

/*
 * Picks a footer title string resource for the band list from the state, the row count and whether
 * more rows follow. searching switches to the search wording; pending counts only in state 3.
 */
package com.allalor.android.fragment.band.state;

import android.content.Context;
import android.content.res.Resources;

import com.allalor.android.R;

/**
 * Footer title of the band list for a state: 0, 1, 4 and 5 are in progress, 3 stopped and 6 an
 * error. While searching, the search texts are used; pending tells a server search from the local
 * filter of typed text.
 */
public final class BandListTitle {

	private BandListTitle() {
	}

	/**
	 * Returns null for a null context, an unknown state, or rows of the local filter with no more
	 * to come.
	 */
	public static String getTitle(Context context, boolean searching, boolean pending, int state, int count,
			boolean more) {
		String title = null;
		if (context != null) {
			Resources resources = context.getResources();
			switch (state) {
				case 0:
				case 1:
				case 4:
				case 5:
					title = resources.getString(searching ? R.string.title_searching_band_info_generic_list_message
							: R.string.title_loading_band_list_info_generic_list_message);
					break;
				case 6:
					title = resources.getString(R.string.title_error_info_generic_list_message);
					break;
				case 3:
					// With rows and more to come, the in-progress text is shown whether or not a
					// search is running.
					if (count > 0 && more) {
						title = resources.getString(searching ? R.string.title_searching_band_info_generic_list_message
								: R.string.title_loading_band_list_info_generic_list_message);
					} else if (!searching) {
						title = resources.getString(count > 0 ? R.string.title_no_more_results_band_list_info_generic_list_message
								: R.string.title_no_result_band_list_info_generic_list_message);
					} else if (pending) {
						title = resources.getString(count > 0 ? R.string.title_no_more_results_search_band_info_generic_list_message
								: R.string.title_no_search_result_band_info_generic_list_message);
					} else if (count <= 0) {
						title = resources.getString(R.string.title_search_hint_band_info_generic_list_message);
					}
					break;
			}
		}
		return title;
	}
}

/*
 * Picks a footer title string resource from the list state, the row count and whether more rows
 * follow. The two nicks are compared only when the result is empty.
 */
package com.allalor.android.fragment.band.helper;

import android.content.Context;
import android.content.res.Resources;

import com.allalor.android.R;

/**
 * Footer title of a user's band list for a state: 0, 1, 4 and 5 are in progress, 3 stopped and 6
 * an error. The empty list is worded for the logged user's own list, another user's, or an unknown
 * owner.
 */
public final class UserBandListTitle {

	private UserBandListTitle() {
	}

	/**
	 * Returns null for a null context, an unknown state, or rows with no more to come.
	 */
	public static String getTitle(Context context, String loggedUserNick, String userNick, int state, int count,
			boolean more) {
		String title = null;
		if (context != null) {
			Resources resources = context.getResources();
			switch (state) {
				case 0:
				case 1:
				case 4:
				case 5:
					title = resources.getString(R.string.title_loading_user_band_list_info_generic_list_message);
					break;
				case 6:
					title = resources.getString(R.string.title_error_info_generic_list_message);
					break;
				case 3:
					// A zero or negative count both count as an empty list.
					if (count <= 0) {
						// If either nick is missing, the list cannot be told apart as the user's
						// own, so the owner-neutral message is used.
						if (userNick == null || loggedUserNick == null) {
							title = resources.getString(R.string.title_no_result_user_band_list_info_generic_list_message);
						} else if (loggedUserNick.equalsIgnoreCase(userNick)) {
							title = resources.getString(R.string.title_no_result_user_band_list_me_info_generic_list_message);
						} else {
							// The viewed user's nick is formatted into the message.
							title = resources.getString(R.string.title_no_result_user_band_list_name_info_generic_list_message, userNick);
						}
					} else if (more) {
						// Rows with more to come show the loading text; rows with none left fall
						// through to null.
						title = resources.getString(R.string.title_loading_user_band_list_info_generic_list_message);
					}
					break;
			}
		}
		return title;
	}
}

/*
 * Maps a paged list's state code to the look of its footer, so every list shows the same icons.
 */
package com.allalor.android.fragment.util;

import com.allalor.android.R;

/**
 * Footer rules shared by the paged lists, by state code: 0 reload, 1 first page, 3 stopped,
 * 4 loading, 5 finished, 6 error.
 */
public final class FragmentPageUtils {

	private FragmentPageUtils() {
	}

	/** The icon spins while a load runs: states 0, 1 and 4. */
	public static boolean isSpinning(int state) {
		return state == 0 || state == 1 || state == 4;
	}

	/**
	 * The footer icon, -1 for none. In state 3 no rows give the no-results icon, rows with no more
	 * to come the finish icon, and rows with more the loading icon.
	 */
	public static int footerIcon(int state, int count, boolean hasMore) {
		// The loading icon is the default. It stays for states 0, 1 and 4, and for state 3 with
		// rows and more to come.
		int resId = R.drawable.ic_loading_list_messages_fragment;
		switch (state) {
			case 0:
			case 1:
			case 4:
				break;
			// Example: state 3 with 0 rows gives no-results, 12 rows with hasMore false gives
			// finish, and hasMore true keeps the loading icon.
			case 3:
				if (count <= 0) {
					resId = R.drawable.ic_noresults_list_messages_fragment;
				} else if (!hasMore) {
					resId = R.drawable.ic_finish_list_messages_fragment;
				}
				break;
			case 6:
				resId = R.drawable.ic_error_list_messages_fragment;
				break;
			default:
				// States 2 and 5, and any other code, show no icon.
				resId = -1;
				break;
		}
		return resId;
	}
}

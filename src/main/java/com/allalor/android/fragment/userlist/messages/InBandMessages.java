/*
 * Picks the localized status line for a band's user list. It gives the loading text while loading,
 * or while a finished list loads more, and a no-result text when a finished list is empty. Status
 * 6 gives the shared error text. Anything else gives null, including a finished non-empty list
 * that is not loading more.
 */
package com.allalor.android.fragment.userlist.messages;

import android.content.Context;
import android.content.res.Resources;

import com.allalor.android.R;

public final class InBandMessages {

    public static String statusMessage(Context context, int status, int itemsCount,
            boolean isLoadingMore) {
        String statusMessage = null;
        // A null context, an exception from getResources or null resources all give null.
        if (context != null) {
            Resources resources;
            try {
                resources = context.getResources();
            } catch (Exception e) {
                return statusMessage;
            }
            if (resources != null) {
                // 0, 1, 4 and 5 are loading states, 3 is finished and 6 is an error
                switch (status) {
                case 0:
                case 1:
                case 4:
                case 5:
                    statusMessage = resources.getString(R.string.
                            title_loading_user_list_in_band_info_generic_list_message);
                    break;
                case 3:
                    // An itemsCount of zero or below counts as empty, so a negative count also
                    // shows the no-result text.
                    if (itemsCount <= 0) {
                        statusMessage = resources.getString(R.string.
                                title_no_result_user_list_in_band_info_generic_list_message);
                    } else if (isLoadingMore) {
                        statusMessage = resources.getString(R.string.
                                title_loading_user_list_in_band_info_generic_list_message);
                    }
                    break;
                case 6:
                    statusMessage = resources.getString(R.string.
                            title_error_info_generic_list_message);
                    break;
                }
            }
        }

        return statusMessage;
    }
}

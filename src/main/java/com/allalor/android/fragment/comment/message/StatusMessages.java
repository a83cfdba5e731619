/*
 * Turns a list status code, an item count and a network flag into a message string from resources,
 * or null when no message applies.
 */
package com.allalor.android.fragment.comment.message;

import android.content.Context;
import android.content.res.Resources;

import com.allalor.android.R;

public final class StatusMessages {

    /**
     * Returns null if context is null, resources cannot be fetched, or the status has no case,
     * such as 2. Statuses 0, 1, 4 and 5 give the loading text and 6 the error text. Status 3 gives
     * the no-result text when numItems is 0 or less, the loading text when items exist and the
     * network is available, and null when items exist offline.
     */
    public static String getStatusMessage(Context context, int status, int numItems, boolean isNetworkAvailable) {
        String message = null;

        if (context != null) {
            Resources res = null;
            try {
                res = context.getResources();
            } catch (Exception e) {
                // Resources unavailable, no message
            }

            if (res != null) {
                switch (status) {
                    case 0:
                    case 1:
                    case 4:
                    case 5:
                        message = res.getString(R.string.title_loading_comment_info_generic_list_message);
                        break;
                    case 3:
                        if (numItems <= 0) {
                            message = res.getString(R.string.title_no_result_comment_info_generic_list_message);
                        } else if (isNetworkAvailable) {
                            message = res.getString(R.string.title_loading_comment_info_generic_list_message);
                        }
                        break;
                    case 6:
                        message = res.getString(R.string.title_error_info_generic_list_message);
                        break;
                }
            }
        }

        return message;
    }
}

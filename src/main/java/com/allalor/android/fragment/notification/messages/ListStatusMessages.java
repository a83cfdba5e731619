/*
 * Picks the footer text for a list from its load status, its row count and whether another page
 * follows. It returns null when there is no context or resources, and when the status has no
 * matching text.
 */
package com.allalor.android.fragment.notification.messages;

import android.content.Context;
import android.content.res.Resources;

import com.allalor.android.R;

final public class ListStatusMessages {
    public static String getStatusMessage(Context context, int status, int count, boolean nextPage) {
        if (context == null) {
            return null;
        }

        Resources resources;
        // Any exception from getResources is swallowed and reported as null, so callers must
        // accept a missing message.
        try {
            resources = context.getResources();
        } catch (Exception e) {
            return null;
        }

        if (resources == null) {
            return null;
        }

        String message = null;
        // Statuses not listed here, such as 2, match no case and return null.
        switch (status) {
            case 0:
            case 1:
            case 4:
            case 5:
                message = resources.getString(R.string.title_loading_notification_info_generic_list_message);
                break;
            case 3:
                // A count of 0 or less gives the no-result text even when nextPage is true. With
                // rows and no next page the message stays null; for example status 3, count 12,
                // nextPage false gives null.
                if (count <= 0) {
                    message = resources.getString(R.string.title_no_result_notification_info_generic_list_message);
                } else if (nextPage) {
                    message = resources.getString(R.string.title_loading_notification_info_generic_list_message);
                }
                break;
            case 6:
                message = resources.getString(R.string.title_error_info_generic_list_message);
                break;
        }
        return message;
    }
}

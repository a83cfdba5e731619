/*
 * Picks the localized status line for a followers list. It uses the same status codes as the other
 * message helpers. The difference is the empty finished case, whose wording depends on whose list
 * it is. A missing nick on either side gives a generic text. Matching nicks, ignoring case, give a
 * first-person text. Otherwise the text is formatted with the viewed user's nick.
 */
package com.allalor.android.fragment.userlist.messages;

import android.content.Context;
import android.content.res.Resources;

import com.allalor.android.R;

public final class FollowersMessages {

    public static String statusMessage(Context context, String loggedUserNick, 
            String userNick, int status, int itemsCount,
            boolean isLoadingMore) {
        String statusMessage = null;
        // Returns null when there is no context or its resources cannot be obtained.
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
                            title_loading_user_list_followers_info_generic_list_message); 
                    break;                                  
                case 3:
                    // For example, with logged-in "ana" and no items, viewing "Bob" gives the
                    // followersname text filled with "Bob", while viewing "ANA" gives the "me"
                    // text.
                    if (itemsCount <= 0) {
                        if (userNick == null) {
                            statusMessage = resources.getString(R.string.
                                    title_no_result_user_list_followers_info_generic_list_message);
                        } else {
                            if (loggedUserNick == null) {
                                statusMessage = resources.getString(R.string.
                                        title_no_result_user_list_followers_info_generic_list_message);
                            } else {
                                if (loggedUserNick.equalsIgnoreCase(userNick)) {
                                    statusMessage = resources.getString(R.string.
                                            title_no_result_user_list_followers_me_info_generic_list_message);
                                } else {
                                    statusMessage = resources.getString(R.string.
                                            title_no_result_user_list_followersname_info_generic_list_message, userNick);
                                }
                            }
                        }
                    } else if (isLoadingMore) {
                        // Reached only when items are present: while more load, the loading text
                        // is shown; otherwise the result stays null.
                        statusMessage = resources.getString(R.string.
                                title_loading_user_list_followers_info_generic_list_message);
                    }
                    break;
                // The error text is shared by every list type. Statuses with no case, such as 2,
                // leave the result null.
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

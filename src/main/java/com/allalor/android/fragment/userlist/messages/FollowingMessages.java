/*
 * Picks the localized status line for a following list. Unlike its siblings, it also personalizes
 * the loading text. loadingMessage picks a generic, first-person or nick-formatted text, and
 * serves both the loading statuses and a finished non-empty list that is still loading more. The
 * empty finished case picks among three no-result texts by the same rules. Status 6 gives the
 * shared error text.
 */
package com.allalor.android.fragment.userlist.messages;

import android.content.Context;
import android.content.res.Resources;

import com.allalor.android.R;

public final class FollowingMessages {

    public static String statusMessage(Context context, String loggedUserNick,
            String userNick, int status, int itemsCount,
            boolean isLoadingMore) {
        String statusMessage = null;
        // A null context, or getResources failing or returning null, gives null.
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
                    statusMessage = loadingMessage(resources, loggedUserNick, userNick);
                    break;                                  
                case 3:
                    // For example, logged-in "ana" viewing "ana" with no items gives the
                    // following-me text. Viewing "bob" gives the followingname text filled with
                    // "bob". A null nick on either side gives the generic text.
                    if (itemsCount <= 0) {
                        if (userNick == null) {
                            statusMessage = resources.getString(R.string.
                                    title_no_result_user_list_following_info_generic_list_message);
                        } else {
                            if (loggedUserNick == null) {
                                statusMessage = resources.getString(R.string.
                                        title_no_result_user_list_following_info_generic_list_message);
                            } else {
                                if (loggedUserNick.equalsIgnoreCase(userNick)) {
                                    statusMessage = resources.getString(R.string.
                                            title_no_result_user_list_following_me_info_generic_list_message);
                                } else {
                                    statusMessage = resources.getString(R.string.
                                            title_no_result_user_list_followingname_info_generic_list_message, userNick);
                                }
                            }
                        }
                    } else if (isLoadingMore) {
                        // A finished non-empty list that is not loading more leaves the result
                        // null, as do statuses without a case.
                        statusMessage = loadingMessage(resources, loggedUserNick, userNick);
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
    
    /**
     * Called only after the caller has checked that resources is non-null. Its result depends on
     * nothing but the two nicks.
     */
    private static String loadingMessage(Resources resources, String loggedUserNick, String userNick) {
        String statusMessage = null;
        if (userNick == null) {
            statusMessage = resources.getString(R.string.
                    title_loading_user_list_following_info_generic_list_message);
        } else {
            if (loggedUserNick == null) {
                statusMessage = resources.getString(R.string.
                        title_loading_user_list_following_info_generic_list_message);
            } else {
                // Nicks are compared ignoring case, so "Ana" and "ana" count as the same user.
                if (loggedUserNick.equalsIgnoreCase(userNick)) {
                    statusMessage = resources.getString(R.string.
                            title_loading_user_list_following_me_info_generic_list_message);
                } else {
                    statusMessage = resources.getString(R.string.
                            title_loading_user_list_following_info_generic_list_message, userNick);
                }
            }
        }
        return statusMessage;
    }
}

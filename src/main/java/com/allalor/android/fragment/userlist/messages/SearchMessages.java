/*
 * Picks the localized status line for a user list that can switch into search mode. isInSearchMode
 * selects one of two status switches, each with its own texts over the same status codes. In both,
 * a finished non-empty list reports either that no more results exist or, when mightHaveMoreData
 * is true, the in-progress text. The flag here is mightHaveMoreData rather than a loading-more
 * flag, so a finished non-empty list always gets a message.
 */
package com.allalor.android.fragment.userlist.messages;

import android.content.Context;
import android.content.res.Resources;

import com.allalor.android.R;

public final class SearchMessages {

    public static String searchStatusMessage(Context context, 
            boolean isInSearchMode, boolean searchStarted, 
            int status, int itemsCount, boolean mightHaveMoreData) {
        String statusMessage = null;
        // Returns null when there is no context or its resources cannot be read.
        if (context != null) {
            Resources resources;
            try {
                resources = context.getResources();
            } catch (Exception e) {
                return statusMessage;
            }
            if (resources != null) {
                // 0, 1, 4 and 5 are loading states, 3 is finished and 6 is an error
                if (isInSearchMode) {
                    switch (status) {
                    case 0:
                    case 1:
                    case 4:
                    case 5:
                        statusMessage = resources.getString(R.string.
                                title_searching_user_info_generic_list_message);
                        break;
                    case 3:
                        // Before a search has started, a finished status shows the pre-search
                        // prompt whatever the item count. searchStarted is read only in search
                        // mode.
                        if (!searchStarted) {
                            statusMessage = resources.getString(R.string.
                                    title_pre_searching_user_info_generic_list_message); 
                        } else {
                            if (itemsCount <= 0) {
                                statusMessage = resources.getString(R.string.
                                        title_no_search_result_user_info_generic_list_message);
                            } else {
                                // For example, a started search with 15 items and
                                // mightHaveMoreData false gives the no-more-results text; with it
                                // true, the searching text.
                                if (!mightHaveMoreData) {
                                    statusMessage = resources.getString(R.string.
                                            title_no_more_results_search_result_user_info_generic_list_message); 
                                } else {
                                    statusMessage = resources.getString(R.string.
                                            title_searching_user_info_generic_list_message);
                                }
                            }
                        }
                        break;
                    case 6:
                        statusMessage = resources.getString(R.string.
                                title_error_info_generic_list_message);
                        break;
                    }
                } else {
                    switch (status) {
                    case 0:
                    case 1:
                    case 4:
                    case 5:
                        statusMessage = resources.getString(R.string.
                                title_loading_user_list_info_generic_list_message); 
                        break;
                    case 3:
                        // Outside search mode there is no pre-search step, so an empty finished
                        // list gives the no-result text directly.
                        if (itemsCount <= 0) {
                            statusMessage = resources.getString(R.string.
                                    title_no_result_user_list_info_generic_list_message);
                        } else {
                            if (!mightHaveMoreData) {
                                statusMessage = resources.getString(R.string.
                                        title_no_more_results_result_user_list_info_generic_list_message); 
                            } else {
                                statusMessage = resources.getString(R.string.
                                        title_loading_user_list_info_generic_list_message);
                            }
                        }
                        break;
                    // Both modes share the error text, and statuses with no case leave the result
                    // null.
                    case 6:
                        statusMessage = resources.getString(R.string.
                                title_error_info_generic_list_message);
                        break;
                    }
                }
            }
        }

        return statusMessage;
    }
}

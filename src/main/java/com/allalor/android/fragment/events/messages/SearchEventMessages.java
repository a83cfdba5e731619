/*
 * Picks the footer text for an event list that can come from a search, based on a load state, the
 * number of rows and whether more remain. newSearch chooses between the searching wording and the
 * plain event-list wording, and the states map the same way in both.
 */
package com.allalor.android.fragment.events.messages;

import android.content.Context;
import android.content.res.Resources;

import com.allalor.android.R;

/** Clase que obtiene los mensajes para un estado. */
public final class SearchEventMessages {

    /**
     * Returns null when context is null, when getResources throws or returns null, or when
     * state is none of 0, 1, 3, 4, 5 or 6 (for example 2).
     */
    public static String getMessage(final Context context,
                                    final boolean newSearch,
                                    final int state,
                                    final int count,
                                    final boolean more) {
        String message = null;
        if (context != null) {
            Resources resources;
            try {
                resources = context.getResources();
            } catch (Exception any) {
                return message;
            }
            if (resources != null) {
                // A new search uses the searching texts; otherwise the general event list texts
                // are used.
                if (newSearch) {
                    // States 0, 1, 4 and 5 give the searching text and 6 the generic error; any
                    // other state except 3 leaves the result null.
                    switch (state) {
                        case 0:
                        case 1:
                        case 4:
                        case 5:
                            message = resources.getString(R.string.title_searching_event_info_generic_list_message);
                            break;
                        case 6:
                            message = resources.getString(R.string.title_error_info_generic_list_message);
                            break;
                        // With state 3, a count of 0 gives the no-search-result text. A count of 4
                        // with more false gives the no-more-results text, and with more true the
                        // searching text.
                        case 3:
                            if (count > 0) {
                                if (!more) {
                                    message = resources.getString(R.string.title_no_more_results_search_result_event_info_generic_list_message);
                                } else {
                                    message = resources.getString(R.string.title_searching_event_info_generic_list_message);
                                }
                            } else {
                                message = resources.getString(R.string.title_no_search_result_event_info_generic_list_message);
                            }
                            break;
                    }
                } else {
                    // States 0, 1, 4 and 5 give the loading text and 6 the generic error, which is
                    // the same string the search branch uses.
                    switch (state) {
                        case 0:
                        case 1:
                        case 4:
                        case 5:
                            message = resources.getString(R.string.title_loading_event_list_info_generic_list_message);
                            break;
                        case 6:
                            message = resources.getString(R.string.title_error_info_generic_list_message);
                            break;
                        // With state 3, a count of 0 gives the no-result text. A positive count
                        // gives the no-more-results text when more is false, or the loading text
                        // when more is true.
                        case 3:
                            if (count > 0) {
                                if (!more) {
                                    message = resources.getString(R.string.title_no_more_results_result_event_list_info_generic_list_message);
                                } else {
                                    message = resources.getString(R.string.title_loading_event_list_info_generic_list_message);
                                }
                            } else {
                                message = resources.getString(R.string.title_no_result_event_list_info_generic_list_message);
                            }
                            break;
                    }
                }
            }
        }
        return message;
    }
}

package com.allalor.android.fragment.events.messages;

import android.content.Context;
import android.content.res.Resources;

import com.allalor.android.R;

/** Clase que obtiene los mensajes para un estado. */
public final class EventMessages {

    /**
     * Returns null when context is null, when getResources throws or returns null, or when
     * state is none of 0, 1, 3, 4, 5 or 6 (for example 2).
     */
    public static String getMessage(final Context context,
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
                // State codes 0, 1, 4 and 5 give the loading text, and 6 the
                // generic error.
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
                    case 3:
                        // With results, the loading text shows only while more is true, otherwise
                        // null. A count of zero or less gives the no-result text.
                        if (count > 0) {
                            if (more) {
                                message = resources.getString(R.string.title_loading_event_list_info_generic_list_message);
                            }
                        } else {
                            message = resources.getString(R.string.title_no_result_event_list_info_generic_list_message);
                        }
                        break;
                }
            }
        }
        return message;
    }
}

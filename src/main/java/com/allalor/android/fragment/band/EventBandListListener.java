/*
 * Callbacks for an event band load: the cursor first, then completion.
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;

public interface EventBandListListener {

    void onLoadFinished();

    void onCursorLoaded(Cursor cursor);
}

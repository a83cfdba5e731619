/*
 * Steps of a UserEventsCursorTask, in order; the cursor passed to onCursorLoaded is null when no
 * rows were found.
 */
package com.allalor.android.fragment.events;

import android.database.Cursor;

public interface UserCursorTaskCallback {
    void onPreLoad();

    void onCursorLoaded(Cursor cursor);

    void onPostLoad();
}

/*
 * Three-stage callback for loading band rows as a Cursor.
 */
package com.allalor.android.fragment.band;

import android.database.Cursor;

public interface BandListCallback {
    public void onPreLoad();
    public void onResult(Cursor cursor);
    public void onPostLoad();
}

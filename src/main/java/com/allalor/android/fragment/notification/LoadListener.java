/*
 * Hooks a NotificationLoadTask calls on the UI thread, before the query and after it.
 */
package com.allalor.android.fragment.notification;

import android.database.Cursor;

public interface LoadListener {

    public void onPreLoad();

    public void onLoaded(Cursor data);

    public void onPostLoad();
}

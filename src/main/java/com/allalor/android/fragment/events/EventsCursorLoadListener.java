/*
 * Notified when an events cursor load starts, delivers its cursor and finishes.
 */
package com.allalor.android.fragment.events;

import android.database.Cursor;

public interface EventsCursorLoadListener {

	void onLoadStarted();

	void onCursorLoaded(Cursor cursor);

	void onLoadFinished();

}

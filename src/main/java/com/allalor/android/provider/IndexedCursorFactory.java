/*
 * Cursor factory that makes a SQLiteDatabase opened or queried with it return an IndexedCursor,
 * built from the same arguments, for each query.
 */
package com.allalor.android.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class IndexedCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
		return new IndexedCursor(db, driver, editTable, query);
	}
}

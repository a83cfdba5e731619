/*
 * SQLite cursor that carries two public name maps next to its rows. putIndex fills indexes and
 * skips null names, and requery empties indexes before re-running the query while values is kept.
 */
package com.allalor.android.provider;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.HashMap;

public final class IndexedCursor extends SQLiteCursor {

	public HashMap indexes = new HashMap();

	public HashMap values = new HashMap();

	public IndexedCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
		super(db, driver, editTable, query);
	}

	@Override
	public final boolean requery() {
		indexes.clear();
		return super.requery();
	}

	public final void putIndex(String name, int value) {
		if (name != null) {
			indexes.put(name, value);
		}
	}
}

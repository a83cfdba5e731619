/*
 * Content provider that answers getType for every URI with one fixed single-item MIME type for a
 * band. Query and insert return null, delete and update report zero rows, and onCreate returns
 * false.
 */
package com.allalor.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class BandProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projections, String selection, String[] selectionArguments, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // The same item type is returned for every URI, so no URI is ever typed as a directory.
        return "vnd.android.cursor.item/vnd.allalor.band";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArguments) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection,
            String[] selectionArguments) {
        return 0;
    }
}

/*
 * Serves one fixed JPEG file in the app's private files folder through a content URI, so that
 * another app handed CONTENT_URI can open it for writing. Every URI maps to that same file, and
 * query, insert, delete and update do nothing.
 */
package com.allalor.android.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lends the camera the app's temporary photo file in internal storage when there is no external
 * storage to write it to.
 */
public class InternalStorageContentProvider extends ContentProvider {

    /**
     * Any path under this URI opens the same file, because openFile ignores the URI it is given.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.allalor.android.utils.InternalStorageContentProvider/");

    private static final String TEMP_PHOTO_FILE_NAME = "tmp_avatar_file.jpg";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
        try {
            // Creates an empty file on first use so that the open below cannot fail for a missing
            // file, and leaves an existing photo as it is. An IOException is rethrown as
            // FileNotFoundException, the only checked exception openFile may declare.
            file.createNewFile();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

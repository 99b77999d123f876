package com.teltetec.pamm_library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * The device's media scanner, which the platform asks when a file URI goes to the camera; its images
 * have no file path.
 */
public class MediaScanner extends ContentProvider {
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
        cursor.addRow(new Object[] { 7 });
        return cursor;
    }

    /**
     * getType, insert, delete and update all report nothing: no type, no inserted row and zero
     * rows changed.
     */
    @Override
    public String getType(Uri uri) {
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

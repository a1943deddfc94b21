/*
 * Resolves a Uri to a file path by trying, in order, the documents providers' id formats, a plain
 * content query for the data column, and the file scheme. Every content lookup goes through one
 * query helper that closes its cursor and turns any failure into null. When no data column
 * answers, the display name stands in for the path.
 */
package com.evneza.photo.video.hider2019.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

/**
 * Turns a picked Uri into the file path behind it. The hide tasks keep only the part after the
 * last "/", the name the hidden copy gets.
 */
public class UriPathUtils {

    /**
     * Returns the file path of a file, media or document Uri, or null when none can be found. A
     * content Uri whose provider keeps no path gives its display name instead.
     */
    public static String getPath(Context context, Uri uri) {
        // Document Uris exist only from API 19, so older devices and every non-document Uri go
        // straight to the scheme checks below.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            // Document ids are read as type:rest, so "primary:DCIM/a.jpg" splits into "primary"
            // and "DCIM/a.jpg"; the downloads branch ignores the split and parses the whole id as
            // a number.
            String[] split = documentId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume maps to a known directory; the example above gives the
                // external storage directory plus "/DCIM/a.jpg". Other volumes fall through to the
                // display name.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    String path = getDataColumn(context, contentUri, null, null);
                    if (path != null) {
                        return path;
                    }
                } catch (NumberFormatException e) {
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri = null;
                // The id's prefix picks the MediaStore table; any other prefix leaves contentUri
                // null, and the display name is used.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null) {
                    // The part after the colon is matched against _ID, so "image:42" queries the
                    // images table for row 42.
                    String path = getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                    if (path != null) {
                        return path;
                    }
                }
            }
            return getDisplayName(context, uri);
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = getDataColumn(context, uri, null, null);
            return path != null ? path : getDisplayName(context, uri);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        return getColumn(context, uri, MediaStore.MediaColumns.DATA, selection, selectionArgs);
    }

    private static String getDisplayName(Context context, Uri uri) {
        return getColumn(context, uri, OpenableColumns.DISPLAY_NAME, null, null);
    }

    private static String getColumn(Context context, Uri uri, String column, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // Only the first row is read; a null cursor, no rows, a missing column or any
            // exception from the query all end in null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}

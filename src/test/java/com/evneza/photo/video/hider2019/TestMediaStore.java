/*
 * Fake media store for the tests, registered under MediaStore.AUTHORITY by install. addImage and
 * addVideo append rows to an in-memory list that the provider shares between calls. query filters
 * those rows by the Uri path and by a single "column = ?" selection, then returns them newest
 * first. All write operations are no-ops.
 */
package com.evneza.photo.video.hider2019;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's media store for the tests: it holds the photos and videos a test adds (files the test
 * wrote) and answers the app's queries under the "media" authority.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * The order here is the row layout used everywhere else, so index 5 is the media type that
     * matches() checks. Query projections are matched against these names.
     */
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED, "media_type"};

    private final List<Object[]> rows = new ArrayList<>();

    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    public void addImage(File file) {
        add(file, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    }

    public void addVideo(File file) {
        add(file, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
    }

    private void add(File file, int mediaType) {
        // Both _ID and DATE_ADDED grow with insertion order. With the five files VaultJobsTest
        // adds, c.jpg gets _ID 3 and DATE_ADDED 2. The bucket is the parent folder's name, so the
        // file needs a parent; for the test's files that is "DCIM".
        rows.add(new Object[]{(long) rows.size() + 1, file.getName(), file.getAbsolutePath(),
                file.getParentFile().getName(), (long) rows.size(), mediaType});
    }

    private boolean matches(Uri uri, Object[] row, String selection, String[] selectionArgs) {
        String path = uri.getPath();
        // && binds tighter than ||. A path containing "/images/" keeps only images, and one
        // containing "/video/" keeps only videos. Any other path keeps both kinds.
        if (path.contains("/images/") && !row[5].equals(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                || path.contains("/video/") && !row[5].equals(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)) {
            return false;
        }
        if (selection == null) {
            return true;
        }
        // Only the text before the first '=' is read, as the column name, and it is compared with
        // selectionArgs[0] as a string. So a row with _ID 2 matches the argument "2". An unknown
        // column matches no row.
        String column = selection.substring(0, selection.indexOf('=')).trim();
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(column)) {
                return String.valueOf(row[i]).equals(selectionArgs[0]);
            }
        }
        return false;
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        // Walking backwards returns the latest addition first, the order a DATE_ADDED-descending
        // query would give. sortOrder is never read.
        for (int r = rows.size() - 1; r >= 0; r--) {
            Object[] row = rows.get(r);
            if (!matches(uri, row, selection, selectionArgs)) {
                continue;
            }
            Object[] values = new Object[columns.length];
            // A projected column that is not in COLUMNS stays null in every row.
            for (int c = 0; c < columns.length; c++) {
                for (int i = 0; i < COLUMNS.length; i++) {
                    if (COLUMNS[i].equals(columns[c])) {
                        values[c] = row[i];
                    }
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * Stores bookmarks, browsing history and download records in one SQLite database, which callers
 * reach through a process-wide singleton. onCreate builds the three tables. onUpgrade drops all
 * three, rebuilds them and deletes a bookmarks folder under the app's files directory, so any
 * version change loses every stored row. Bookmark and history rows are matched by URL, which is
 * unique in both tables, while download rows are matched by the DownloadId text column. Every
 * download column is stored as text and parsed back into DownloadTask when read, and the list
 * readers catch exceptions and return whatever rows they had collected.
 */
package com.evneza.photo.video.hider2019.browser.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evneza.photo.video.hider2019.browser.model.DownloadItem;
import com.evneza.photo.video.hider2019.browser.model.DownloadTask;
import com.evneza.photo.video.hider2019.browser.model.TitledUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class BrowserDatabase extends SQLiteOpenHelper {
    /**
     * Built once, from the application context, so the shared helper holds no reference to a
     * shorter-lived caller context.
     */
    private static BrowserDatabase instance;
    /**
     * These names are spliced into the SQL text. onCreate only runs on a fresh database, so
     * changing a name needs a version bump, which wipes all data through onUpgrade.
     */
    private String bookmarksTable = "tblBookmarks";
    private String historyTable = "tblHistory";
    private String nameColumn = "name";
    private String urlColumn = "url";
    private String iconPathColumn = "iconPath";
    private String colorCodeColumn = "colorCode";
    /**
     * ARGB palette for bookmarks that arrive without a color. Every entry is nonzero, so a stored
     * palette color never collides with the 0 that means "no color".
     */
    private int[] colorCodes = {-16738680, -2937041, -44462, -12627531, -16537100, -11751600, -10453621, -10011977};
    /**
     * Kept so onUpgrade can find the files directory.
     */
    Context context;

    public BrowserDatabase(Context context) {
        // Version 11. Raising this number makes SQLiteOpenHelper call onUpgrade on the next open.
        super(context, "DBBrowser", null, 11);
        this.context = context;
    }

    public static synchronized BrowserDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BrowserDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete cannot remove a
     * directory that still has entries.
     */
    private void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            for (File child : listFiles) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique url column makes a second bookmark for the same URL throw in insertBookmark,
        // which then returns 0.
        db.execSQL("create table " + this.bookmarksTable + " (id integer primary key," + this.nameColumn + " text not null," + this.urlColumn + " text not null unique," + this.iconPathColumn + " text," + this.colorCodeColumn + " integer)");
        db.execSQL("create table " + this.historyTable + " (id integer primary key," + this.nameColumn + " text not null," + this.urlColumn + " text not null unique)");
        // Numeric values such as length, progress, id and status are declared text and not null.
        // getDownloads parses them back with parseInt and parseLong.
        db.execSQL("create table " + "Download" + " (id integer primary key autoincrement, " + "FileName" + " text not null," + "FileUrl" + " text not null," + "FileLength" + " text not null," + "Progress" + " text not null," + "DownloadId" + " text not null," + "Speed" + " text not null," + "DownloadPerSize" + " text not null," + "Status" + " text not null," + "path" + " text not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old rows are dropped without regard to oldVersion, so nothing is carried across
        // versions.
        db.execSQL("DROP TABLE IF EXISTS " + this.bookmarksTable);
        db.execSQL("DROP TABLE IF EXISTS " + this.historyTable);
        db.execSQL("DROP TABLE IF EXISTS " + "Download");
        onCreate(db);
        deleteRecursive(new File(this.context.getFilesDir() + "/bookmarks"));
    }

    /**
     * Returns the color actually stored, which is either the caller's or a palette pick. Returns 0
     * when the insert throws, for example on a duplicate URL, so callers can tell success from
     * failure by the result.
     */
    public int insertBookmark(String title, String url, String iconPath, int color) {
        Random rand = new Random();
        // No color given: pick one from the palette
        if (color == 0) {
            // nextInt(colorCodes.length - 1) here is nextInt(7), which draws an index from 0 to 6.
            color = this.colorCodes[rand.nextInt(this.colorCodes.length - 1)];
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(this.nameColumn, title);
            values.put(this.urlColumn, url);
            values.put(this.iconPathColumn, iconPath);
            values.put(this.colorCodeColumn, Integer.valueOf(color));
            // insertOrThrow turns a constraint violation into a SQLException instead of returning
            // -1.
            db.insertOrThrow(this.bookmarksTable, null, values);
            return color;
        } catch (SQLException e) {
            return 0;
        }
    }

    /**
     * Because url is unique, revisiting a page deletes the old row and inserts a fresh one with
     * the new title. Returns false only when the insert throws.
     */
    public boolean insertHistory(String title, String url) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM " + this.historyTable + " WHERE " + this.urlColumn + "=?", new String[]{url});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                db.delete(this.historyTable, this.urlColumn + "=?", new String[]{url});
            }
            cursor.close();
            ContentValues values = new ContentValues();
            values.put(this.nameColumn, title);
            values.put(this.urlColumn, url);
            db.insertOrThrow(this.historyTable, null, values);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Returns true whether or not any row matched the URL, because the update count is ignored.
     */
    public boolean updateBookmarkColor(String url, int color) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(this.colorCodeColumn, Integer.valueOf(color));
        db.update(this.bookmarksTable, values, this.urlColumn + " = ? ", new String[]{url});
        return true;
    }

    /**
     * Bookmarks are carried in DownloadItem. Any exception returns the rows read
     * so far.
     */
    public ArrayList<DownloadItem> getBookmarks() {
        ArrayList<DownloadItem> itemList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + this.bookmarksTable, null);
            // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                DownloadItem item = new DownloadItem();
                item.setColor(cursor.getInt(cursor.getColumnIndex(this.colorCodeColumn)));
                item.setIconPath(cursor.getString(cursor.getColumnIndex(this.iconPathColumn)));
                item.setTitle(cursor.getString(cursor.getColumnIndex(this.nameColumn)));
                item.setUrl(cursor.getString(cursor.getColumnIndex(this.urlColumn)));
                // Every loaded bookmark starts unselected.
                item.setSelected(false);
                itemList.add(item);
            }
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            return itemList;
        } catch (Exception e) {
            if (cursor == null || cursor.isClosed()) {
                return itemList;
            }
            cursor.close();
            return itemList;
        } catch (Throwable th) {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            throw th;
        }
    }

    public ArrayList<TitledUrl> getHistory() {
        ArrayList<TitledUrl> itemList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            // There is no ORDER BY, so the list comes back in whatever order SQLite returns the
            // rows.
            cursor = db.rawQuery("select * from " + this.historyTable, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                itemList.add(new TitledUrl(cursor.getString(cursor.getColumnIndex(this.nameColumn)), cursor.getString(cursor.getColumnIndex(this.urlColumn))));
            }
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            return itemList;
        } catch (Exception e) {
            if (cursor == null || cursor.isClosed()) {
                return itemList;
            }
            cursor.close();
            return itemList;
        } catch (Throwable th) {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Returns the removed row's iconPath so the caller can handle that file. Returns null when no
     * row has the URL, and on an exception returns whatever was read before it.
     */
    public String deleteBookmark(String url) {
        String iconPathBase = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT " + this.iconPathColumn + " FROM " + this.bookmarksTable + " WHERE " + this.urlColumn + "=?", new String[]{url});
            if (cursor.getCount() <= 0) {
                return null;
            }
            cursor.moveToFirst();
            iconPathBase = cursor.getString(cursor.getColumnIndex(this.iconPathColumn));
            db.delete(this.bookmarksTable, this.urlColumn + "=?", new String[]{url});
            return iconPathBase;
        } catch (Exception e) {
            return iconPathBase;
        }
    }

    /**
     * Returns true only when a matching row existed and the delete ran without throwing.
     */
    public boolean deleteHistory(String url) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + this.historyTable + " WHERE " + this.urlColumn + "=?", new String[]{url});
            if (cursor.getCount() <= 0) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return false;
            }
            cursor.moveToFirst();
            db.delete(this.historyTable, this.urlColumn + "=?", new String[]{url});
            if (cursor == null || cursor.isClosed()) {
                return true;
            }
            cursor.close();
            return true;
        } catch (Exception e) {
            if (cursor == null || cursor.isClosed()) {
                return false;
            }
            cursor.close();
            return false;
        } catch (Throwable th) {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * An exact, case-sensitive URL match. Unlike the readers above, any exception propagates to
     * the caller.
     */
    public boolean hasBookmark(String url) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * from " + this.bookmarksTable + " where " + this.urlColumn + "=?", new String[]{url});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public boolean clearHistory() {
        try {
            getWritableDatabase().execSQL("delete from " + this.historyTable);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When isDownload is true, every row whose state is not 4 is listed; when false, only state 4
     * rows are. Columns map across names: FileName to localPath, FileUrl to title, DownloadId to
     * downloadId, Progress to downloaded, DownloadPerSize to sizeText, Speed to speedText, path
     * to saveDir.
     */
    public ArrayList<DownloadTask> getDownloads(Boolean isDownload) {
        ArrayList<DownloadTask> itemList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            // Every row is read and then filtered in Java by state, rather than in SQL.
            cursor = db.rawQuery("SELECT * FROM " + "Download", null);
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                do {
                    DownloadTask data = new DownloadTask();
                    data.setLocalPath(cursor.getString(cursor.getColumnIndex("FileName")));
                    data.setTitle(cursor.getString(cursor.getColumnIndex("FileUrl")));
                    // A value that does not parse throws NumberFormatException. That is caught
                    // below, so the list is cut short at that row. A null isDownload also throws
                    // there and likewise returns the rows gathered so far.
                    data.setTotalSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("FileLength"))));
                    data.setDownloadId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("DownloadId"))));
                    data.setSizeText(cursor.getString(cursor.getColumnIndex("DownloadPerSize")));
                    data.setSpeedText(cursor.getString(cursor.getColumnIndex("Speed")));
                    data.setDownloaded(Integer.parseInt(cursor.getString(cursor.getColumnIndex("Progress"))));
                    data.setSaveDir(cursor.getString(cursor.getColumnIndex("path")));
                    data.setState(Integer.parseInt(cursor.getString(cursor.getColumnIndex("Status"))));
                    // For example, a row with Status "4" is returned by getDownloads(false) and
                    // skipped by getDownloads(true).
                    if (isDownload.booleanValue()) {
                        if (data.getState() != 4) {
                            itemList.add(data);
                        }
                    } else if (data.getState() == 4) {
                        itemList.add(data);
                    }
                } while (cursor.moveToNext());
            }
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            return itemList;
        } catch (Exception e) {
            if (cursor == null || cursor.isClosed()) {
                return itemList;
            }
            cursor.close();
            return itemList;
        } catch (Throwable th) {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Uses the same mapping as getDownloads, with the download id taken from getDownloadId(). Every
     * column is not null, so a null getter value makes insert fail and return -1 without throwing.
     */
    public void insertDownload(DownloadTask item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("FileName", item.getLocalPath());
        contentValues.put("FileUrl", item.getTitle());
        contentValues.put("FileLength", Long.valueOf(item.getTotalSize()));
        contentValues.put("Progress", Integer.valueOf(item.getDownloaded()));
        contentValues.put("DownloadId", String.valueOf(item.getDownloadId()));
        contentValues.put("Speed", item.getSpeedText());
        contentValues.put("DownloadPerSize", item.getSizeText());
        contentValues.put("Status", Integer.valueOf(item.getState()));
        contentValues.put("path", item.getSaveDir());
        // DownloadId is not unique, so inserting the same id twice makes two rows, and
        // updateDownload and deleteDownload then act on both.
        db.insert("Download", null, contentValues);
    }

    /**
     * Writes only size text, progress and status; the other columns keep their inserted values.
     * The id is sent as decimal text to match how insertDownload stored it.
     */
    public void updateDownload(DownloadTask item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("DownloadPerSize", item.getSizeText());
        contentValues.put("Progress", String.valueOf(item.getDownloaded()));
        contentValues.put("Status", String.valueOf(item.getState()));
        db.update("Download", contentValues, "DownloadId = ?", new String[]{String.valueOf(item.getDownloadId())});
    }

    /**
     * Looks the id up first and deletes only when at least one row matched, so an unknown id is a
     * no-op.
     */
    public void deleteDownload(int id) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + "Download" + " WHERE " + "DownloadId" + "=?", new String[]{String.valueOf(id)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                db.delete("Download", "DownloadId" + "=?", new String[]{String.valueOf(id)});
            }
            if (cursor == null || cursor.isClosed()) {
                return;
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor == null || cursor.isClosed()) {
                return;
            }
            cursor.close();
        } catch (Throwable th) {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Works through the given helper rather than this instance. Every listed item's row is
     * deleted, but only state-2 items have their threads interrupted.
     */
    public void cancelDownloads(BrowserDatabase dbHelper, ArrayList<DownloadTask> items) {
        for (int i = 0; i < items.size(); i++) {
            DownloadTask item = items.get(i);
            // A running download's thread is named after its download id
            if (item.getState() == 2) {
                // getAllStackTraces gives a snapshot of the live threads, and every one whose name
                // matches the id is interrupted, not just the first.
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getName().equals(String.valueOf(item.getDownloadId()))) {
                        thread.interrupt();
                    }
                }
            }
            dbHelper.deleteDownload(item.getDownloadId());
        }
    }
}

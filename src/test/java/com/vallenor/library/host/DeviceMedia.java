/*
 * Stands in the tests for the device's MediaStore. install registers this provider under the
 * MediaStore authority, and add then writes a file and inserts its row through the
 * ContentResolver, which reaches insert here. install must therefore run first. The rows live in
 * an in-memory SQLite database made in onCreate, so they last only as long as this provider
 * instance. Both query overloads go through select. getType, delete and update change nothing and
 * report nothing.
 */
package com.vallenor.library.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's MediaStore for tests: a "media" provider keeping the files table in SQLite (rows inserted through the
 * ContentResolver, files in the app's storage); queries honour the limit and offset arguments as the platform does.
 */
public class DeviceMedia extends ContentProvider {

    /**
     * In-memory database, since create(null) opens one with no file behind it.
     */
    private SQLiteDatabase db;

    /** Registers the provider for the running application. */
    public static void install() {
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** Writes the file into the app's storage and adds its MediaStore row; returns the file. */
    public static File add(Context context, String name, String mime, byte[] bytes, long size, Long durationMs, long dateAdded)
            throws IOException {
        // The file goes into the app's files directory, and a file already there with that name is
        // overwritten.
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DISPLAY_NAME, name);
        row.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.Files.FileColumns.MIME_TYPE, mime);
        // Only a MIME type starting with "video/" is marked as video; any other, "audio/mpeg"
        // included, is marked as an image.
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mime.startsWith("video/")
                ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // The size is stored as given and is not taken from bytes.length, so a row can claim a
        // size other than the bytes written.
        row.put(MediaStore.Files.FileColumns.SIZE, size);
        // A null duration is stored as SQL NULL.
        row.put(MediaStore.Files.FileColumns.DURATION, durationMs);
        row.put(MediaStore.Files.FileColumns.DATE_ADDED, dateAdded);
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        return file;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The column names are the values of the MediaStore column constants that add puts, so
        // inserting those keys fits this table.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, mime_type TEXT,"
                + " media_type INTEGER, _size INTEGER, duration INTEGER, date_added INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the URI, e.g. id 5 gives ".../file/5". A failed insert
        // gives -1.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        Bundle a = args == null ? Bundle.EMPTY : args;
        // SQLite reads "a,b" as offset a and count b, so offset 40 with limit 20 gives "40,20",
        // rows 41 to 60. A missing offset reads as 0, and an offset with no limit is ignored.
        String limit = a.containsKey(ContentResolver.QUERY_ARG_LIMIT)
                ? a.getInt(ContentResolver.QUERY_ARG_OFFSET) + "," + a.getInt(ContentResolver.QUERY_ARG_LIMIT) : null;
        String sort = a.containsKey(ContentResolver.QUERY_ARG_SORT_COLUMNS) ? ContentResolver.createSqlSortClause(a) : null;
        return select(uri, projection, a.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                a.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), sort, limit);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return select(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    private Cursor select(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, String limit) {
        // A URI with an id appended, such as "external/file/7", has three path segments. Only that
        // row is then selected, replacing any selection the caller gave.
        if (uri.getPathSegments().size() > 2) {
            selection = "_id = ?";
            selectionArgs = new String[] {uri.getLastPathSegment()};
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder, limit);
    }

    @Override
    public String getType(Uri uri) {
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

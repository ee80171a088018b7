/*
 * install empties FileProvider's static root cache by reflection, then registers a new provider
 * for the "media" authority, whose onCreate builds an in-memory database with two tables of the
 * same columns. Queries, inserts, deletes and updates each pick a table from the URI path and pass
 * their selection and arguments straight to SQLite.
 */
package com.elvania.videospeed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The device's media library for tests: the "media" authority backed by an in-memory SQLite
 * table per media kind (video, audio), so the app's own MediaStore queries run as written. Each
 * test has its own external storage, so FileProvider's cache of storage roots is emptied too.
 */
public class FakeMediaProvider extends ContentProvider {
    /**
     * The column names the app's MediaStore code uses; is_music defaults to 1 so audio rows count
     * as music without setting it.
     */
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
            + " title_key TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, duration INTEGER,"
            + " _size INTEGER, bucket_display_name TEXT, date_added INTEGER, is_music INTEGER DEFAULT 1, mime_type TEXT)";
    private SQLiteDatabase db;

    public static FakeMediaProvider install() {
        try {
            // sCache is a private static field; any reflective failure becomes an AssertionError
            // that fails the test at once.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Robolectric builds the provider, calls onCreate and serves it for "media", so each
        // install begins with empty tables.
        return Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        // create(null) gives an in-memory database that lives only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video" + COLUMNS);
        db.execSQL("CREATE TABLE audio" + COLUMNS);
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPath().contains("/audio/") ? "audio" : "video";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended, for example .../video/media/1; a failed insert yields -1.
        return Uri.withAppendedPath(uri, "" + db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

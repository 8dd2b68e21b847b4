/*
 * Stand-in for Android's MediaStore, which Robolectric lacks: a ContentProvider for authority
 * "media" that answers each query from the video files really on external storage. Every query
 * fills an in-memory SQLite table with those files, then runs the caller's projection,
 * selection, arguments and sort order on it.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    private static final String VIDEO_FILE = "(?i).+\\.(mp4|3gp|avi|mkv|webm)";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, duration TEXT,"
                + " artist TEXT, tags TEXT, datetaken INTEGER)");
        addVideos(db, Environment.getExternalStorageDirectory());
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private static void addVideos(SQLiteDatabase db, File dir) {
        File[] files = dir.listFiles();
        for (File file : files != null ? files : new File[0]) {
            if (file.isDirectory()) {
                addVideos(db, file);
            } else if (file.getName().matches(VIDEO_FILE)) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("_display_name", file.getName());
                // Only path, name and date go in; duration, artist and tags stay null, whereas
                // MediaStore fills duration from the file itself.
                values.put("datetaken", file.lastModified());
                db.insert("video", null, values);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update all throw here, while the real MediaStore provider carries
        // them out.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}

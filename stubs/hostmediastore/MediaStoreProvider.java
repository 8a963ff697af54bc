// Stand-in for the platform's MediaStore provider (authority "media"), which Robolectric lacks:
// rows in an in-memory SQLite table, each file kept in the public directory its relative path
// starts with (Download/...), named <display name>.<extension>. The host registers it, e.g. Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
package hostmediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The table lives in memory, so rows vanish when the provider is created again while their
        // files stay on disk, unlike the persistent MediaStore.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, mime_type TEXT, relative_path TEXT,"
                + " title TEXT, document_id TEXT, _data TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        path = path == null ? Environment.DIRECTORY_DOWNLOADS + "/" : path.endsWith("/") ? path : path + "/";
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        String[] dirs = path.split("/", 2);
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(dirs[0]), dirs[1]), extension == null ? name : name + "." + extension);
        if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) return null;
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
        row.put(MediaStore.MediaColumns.TITLE, name);
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every collection uri reads the same table, whereas MediaStore shows each collection only
        // its own media.
        return db.query("files", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor files = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            while (files.moveToNext()) new File(files.getString(0)).delete();
        }
        return db.delete("files", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changing the display name or relative path does not move the file here, as MediaStore
        // would.
        return db.update("files", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!row.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** A uri ending in a row id names that row only. */
    private static boolean hasId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private static String where(Uri uri, String selection) {
        if (!hasId(uri)) return selection;
        return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!hasId(uri)) return selectionArgs;
        String[] all = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        all[0] = uri.getLastPathSegment();
        if (selectionArgs != null) System.arraycopy(selectionArgs, 0, all, 1, selectionArgs.length);
        return all;
    }
}

/*
 * Creates, opens, empties and names files in Android shared storage. createFile writes through
 * MediaStore on Android 10 (Q) and later, and through a plain File with a FileProvider uri below
 * that; it copies an optional input stream into the new file and returns the uri together with the
 * still-open output stream, which the caller must close. getContentUri maps a public directory
 * name to a MediaStore collection and is shared by createFile and deleteFolderContent. openFile
 * hands a uri to a viewer app, and getFileName reads a display name back from file or content
 * uris.
 */
package it.norsalio.mmc.core.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import it.norsalio.mmc.core.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import timber.log.Timber;

public class MmcFileUtils {
	public static final String MIME_TYPE_PDF = "application/pdf";
	public static final String MIME_TYPE_CSV = "text/csv";
	public static final String MIME_TYPE_TXT = "text/plain";
	public static final String MIME_TYPE_WAV = "audio/x-wav";

	/**
	 * Starts a view intent for the uri. If starting it fails, for example when no installed app
	 * handles the mime type, the error is logged and an error dialog is shown instead. A failure
	 * while building or showing that dialog is caught on its own, so neither failure reaches the
	 * caller as an exception.
	 */
	@SuppressLint("WrongConstant")
	public static void openFile(@NonNull Context context, @NonNull Uri fileUri, @NonNull String mimeType) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(fileUri, mimeType);
			// setFlags replaces any earlier flags. The read grant lets the viewer open a content
			// uri. NEW_TASK allows starting from a non-activity context, and NO_HISTORY keeps the
			// viewer off the back stack.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intent);
		} catch (Exception e) {
			Timber.e(e, "An error has occurred trying to open the %s file.", mimeType);
			try {
			AlertDialog alertDialog = new AlertDialog.Builder(context)
						.setTitle(R.string.mmc_app_error_cannot_open_file_title)
						.setMessage(context.getString(R.string.mmc_app_error_cannot_open_file_description, mimeType))
						.setPositiveButton(android.R.string.ok, null)
						.create();
			alertDialog.show();
			Window window = alertDialog.getWindow();
			if (window != null) {
				// Applied after show() so the shown dialog shrinks to its content.
				window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			} catch (Exception dialogError) {
				Timber.e(dialogError, "Unable to show the error dialog for the %s file.", mimeType);
			}
		}
	}

	public static void openFile(@NonNull Context context, @NonNull String fileUri, @NonNull String mimeType) {
		openFile(context, Uri.parse(fileUri), mimeType);
	}

	/**
	 * Null or empty input gives the Downloads collection. Documents also maps to Downloads, and
	 * any unknown name is logged and falls back to Downloads; for example, DIRECTORY_MUSIC gives
	 * the Audio collection. The map is rebuilt on every call.
	 */
	private static Uri getContentUri(@Nullable String environmentDirectory) {
		if (TextUtils.isEmpty(environmentDirectory)) {
			return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
		}

		Map<String, Uri> map = new HashMap<>();
		map.put(Environment.DIRECTORY_DOWNLOADS, MediaStore.Downloads.EXTERNAL_CONTENT_URI);
		map.put(Environment.DIRECTORY_PICTURES, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		map.put(Environment.DIRECTORY_MUSIC, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		map.put(Environment.DIRECTORY_MOVIES, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		map.put(Environment.DIRECTORY_DOCUMENTS, MediaStore.Downloads.EXTERNAL_CONTENT_URI);

		if (!map.containsKey(environmentDirectory)) {
			// requireNonNull cannot fire here, because the empty check above already returned for
			// null.
			Timber.w("Unhandled environment directory %s", Objects.requireNonNull(environmentDirectory));
		}

		Uri uri = map.get(environmentDirectory);
		if (uri != null) {
			return uri;
		}

		return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
	}

	/**
	 * Holds the created uri and its open stream, positioned after any bytes copied in by
	 * createFile, so the caller can append more before closing.
	 */
	public static class FileData {
		public final Uri uri;
		public final OutputStream os;

		public FileData(Uri uri, OutputStream os) {
			this.uri = uri;
			this.os = os;
		}
	}

	/**
	 * Returns null when MimeTypeMap does not know the mime type, when the MediaStore insert fails,
	 * when the folder cannot be made, when no stream opens, or on an IOException. From Q on,
	 * fileName is stored as the display name without adding an extension. Below Q, the extension
	 * is appended, so "report" with application/pdf becomes "report.pdf".
	 */
	public static @Nullable
	FileData createFile(@NonNull Context context, @Nullable String environmentDirectory, @Nullable String folder, @NonNull String fileName, @Nullable InputStream is, @NonNull String mimeType) {
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

		if (mimeTypeMap.hasMimeType(mimeType)) {
			try {
				ContentResolver resolver = null;
				ContentValues contentValues = null;
				File newfile = null;
				String path = null;
				Uri fileUri = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					// For example, Download with folder "reports" gives "Download/reports".
					String relativePath = !TextUtils.isEmpty(folder) ? environmentDirectory + File.separator + folder : environmentDirectory;

					resolver = context.getContentResolver();
					contentValues = new ContentValues();
					contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
					contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
					contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

					// The collection is chosen from the same directory name as the relative path;
					// a null uri means MediaStore did not create the entry.
					fileUri = resolver.insert(getContentUri(environmentDirectory), contentValues);
					if (fileUri == null) {
						Timber.e("Error while retrieving file uri %s", relativePath);
						return null;
					}
				} else {
					if (!TextUtils.isEmpty(folder)) {
						newfile = new File(Environment.getExternalStoragePublicDirectory(environmentDirectory).toString() + File.separator + folder);
					} else {
						newfile = new File(Environment.getExternalStoragePublicDirectory(environmentDirectory).toString());
					}
					// An existing folder is reused and mkdirs also creates missing parents; if
					// both fail, path stays null and the next check returns.
					if (newfile.exists() || newfile.mkdirs()) {
						path = newfile.getPath();
					}
					if (TextUtils.isEmpty(path)) {
						Timber.e("Error while creating new folder %s", newfile.toString());
						return null;
					}
					newfile = new File(path, fileName + "." + mimeTypeMap.getExtensionFromMimeType(mimeType));
					// The authority is the package name plus ".provider". getUriForFile throws an
					// IllegalArgumentException when no matching provider covers the file, and that
					// exception is not caught below.
					fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", newfile);
				}
				OutputStream os = null;
				// Repeats the SDK check above, so resolver or newfile is always set in the branch
				// that uses it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					os = Objects.requireNonNull(resolver).openOutputStream(fileUri);
				} else {
					os = new FileOutputStream(Objects.requireNonNull(newfile));
				}


				if(os == null) return null;

				if (is != null) {
					byte[] buffer = new byte[1024];
					int bytesRead = 0;
					// Copies in 1024-byte blocks until read signals end of stream; the input
					// stream is left open for the caller.
					while ((bytesRead = is.read(buffer)) > 0) {
						os.write(buffer, 0, bytesRead);
					}
				}

				return new FileData(fileUri,os);
			} catch (IOException e) {
				Timber.e(e, "Error while writing content into file");
			}
		} else {
			Timber.e("Unhandled mime type %s", mimeType );
		}
		return null;
	}

	/**
	 * Like the overloads below, this one targets Downloads; it makes an empty file inside a
	 * subfolder.
	 */
	public static @Nullable
	FileData createFile(@NonNull Context context, @Nullable String folder, @NonNull String fileName, @NonNull String mimeType) {
		return createFile(context, Environment.DIRECTORY_DOWNLOADS, folder, fileName, null, mimeType);
	}

	public static @Nullable
	FileData createFile(@NonNull Context context, @NonNull String fileName, @Nullable InputStream is, @NonNull String mimeType) {
		return createFile(context, Environment.DIRECTORY_DOWNLOADS, null, fileName, is, mimeType);
	}

	public static @Nullable
	FileData createFile(@NonNull Context context, @NonNull String fileName, @NonNull String mimeType) {
		return createFile(context, Environment.DIRECTORY_DOWNLOADS, null, fileName, null, mimeType);
	}

	/**
	 * From Q on, deletes each MediaStore row of the directory's collection whose RELATIVE_PATH
	 * matches "dir/folder/", one delete per _ID. Below Q, deletes each direct entry of the folder
	 * on disk. The folder itself is kept.
	 */
	public static void deleteFolderContent(@NonNull Context context, @Nullable String environmentDirectory, @NonNull String folder) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentResolver resolver = context.getContentResolver();

			Uri contentUri = getContentUri(environmentDirectory);
			// The trailing separator matches how RELATIVE_PATH values are stored, for example
			// "Download/reports/".
			String columnName = environmentDirectory + File.separator + folder + File.separator;

			Cursor cursor = resolver.query(contentUri, new String[]{MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DOCUMENT_ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH}, MediaStore.MediaColumns.RELATIVE_PATH + " like ?", new String[]{columnName}, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						// Indexes follow the projection above: 0 is _ID, 1 DISPLAY_NAME and 4
						// RELATIVE_PATH.
						boolean deleted = resolver.delete(contentUri, MediaStore.Files.FileColumns._ID + "= ?", new String[]{cursor.getString(0)}) > 0;
						Timber.d("File %s%s deleted: %s", cursor.getString(4), cursor.getString(1), deleted);
					}
				} else {
					Timber.w("The directory is empty");
				}
				cursor.close();
			} else {
				Timber.w("Cursor is null");
			}
		} else {
			File dir = new File(Environment.getExternalStoragePublicDirectory(environmentDirectory).toString() + File.separator + folder);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files == null || files.length == 0) {
					Timber.w("The directory is empty");
				} else {
					for (File file : files) {
						// File.delete does not recurse, so a non-empty subfolder reports false and
						// stays.
						Timber.d("File %s deleted: %s", file.getPath(), file.delete());
					}
				}
			} else {
				Timber.d("Directory with path %s does not exist", dir.toString());
			}
		}
	}

	/**
	 * A file uri gives its last path segment. A content uri gives DISPLAY_NAME from the first row.
	 * Other schemes, a null cursor or no rows give null. The finally block closes the cursor even
	 * after the return inside the try.
	 */
	@Nullable
	public static String getFileName(@NonNull Context context, @Nullable Uri uri) {
		Timber.d("getFileName called");

		if (uri == null) return null;

		String uriScheme = uri.getScheme();
		if ("file".equals(uriScheme)) {
			return uri.getLastPathSegment();
		} else if ("content".equals(uriScheme)) {
			final String[] columns = {OpenableColumns.DISPLAY_NAME};
			Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
			try {
				if (cursor != null && cursor.getCount() != 0) {
					int columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
					cursor.moveToFirst();
					return cursor.getString(columnIndex);
				}
			} finally {
				if (cursor != null) cursor.close();
			}
		}
		return null;
	}
}

/*
 * Static helpers for file I/O on Android: creating or emptying a file, overwriting or appending
 * bytes to an existing file, reading a whole file or one serialized object, and picking a
 * directory for data or logs. The write helpers never create files, so the file must exist first,
 * for example from createEmptyFile. Directory lookup prefers a caller-given log path, then
 * external storage when it is mounted, then the app's internal files directory. Errors are printed
 * rather than thrown, and callers see null or an empty string instead.
 */
package com.calrovia.plugin.ble.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;

/**
 * File and directory helpers for storage and log files.
 */

public class FileUtils {

    public static File createEmptyFile(final Context context, final String baseDir, final String logFile) {

        // Null inputs return null. Otherwise the two parts are joined with the platform separator;
        // for example, "/logs" and "a.txt" give "/logs/a.txt".
        if (baseDir == null || logFile == null) return null;
        try {
            File file = new File(baseDir + File.separator + logFile);
            // FileWriter creates the file or truncates an existing one, so writing the empty
            // string leaves a zero-length file either way.
            FileWriter writer = new FileWriter(file);
            writer.write("");
            writer.flush();
            writer.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }


    public static File writeBytes(final byte[] content, final File filePath) {
        // An empty array returns null just as a missing one does, so this method cannot be used to
        // truncate a file.
        if (content == null || content.length <= 0) return null;
        // The target must already exist as a regular file; this method never creates it.
        if (filePath == null || !filePath.exists() || !filePath.isFile()) return null;

        try {
            // Opening without the append flag truncates the file before the write.
            OutputStream writer = new FileOutputStream(filePath);
            writer.write(content);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A write failure is only printed, and the same file is still returned, so a non-null
        // result does not confirm that the bytes were written.
        return filePath;
    }

    public static File appendBytes(final byte[] content, final File filePath) {
        if (content == null || content.length <= 0) return null;
        if (filePath == null || !filePath.exists() || !filePath.isFile()) return null;

        try {
            // The true flag appends after the existing content instead of truncating. The
            // precondition and return rule are the same as in writeBytes.
            OutputStream writer = new FileOutputStream(filePath, true);
            writer.write(content);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    public static byte[] readFileBytes(final File filePath) {
        byte[] buffer = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            // The buffer is sized from available() before reading. An empty file gives a
            // zero-length array, on which read returns 0 and ends the loop.
            buffer = new byte[inputStream.available()];
            while (inputStream.read(buffer) > 0) {
            }

        } catch (Exception e) {
            // A null or unopenable path ends up here and the method returns null, because the
            // buffer is only allocated after the stream opens.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    public static String getStorageDirectory(final Context context, String folderName) {
        try {
            StringBuffer pathBuffer = new StringBuffer();
            // External storage is used only when its state is MEDIA_MOUNTED; otherwise the app's
            // internal files directory is the root.
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            String storagePath = sdCardExist ? Environment.getExternalStorageDirectory().getPath() + File.separator : context.getFilesDir().getAbsolutePath() + File.separator;
            pathBuffer.append(storagePath);

            // The result ends with a separator; for example, folderName "logs" gives
            // "<root>/logs/".
            pathBuffer.append(folderName + File.separator);
            File file = new File(pathBuffer.toString());
            // The directory is created on first use. The mkdirs result is not checked, so the path
            // is returned even if creation failed.
            if (!file.exists()) {
                file.mkdirs();
                System.err.println("sky-test,create file path >>" + pathBuffer.toString());
            }
            return pathBuffer.toString();
        } catch (Exception e) {
            // Any exception, such as a null context when internal storage is needed, yields an
            // empty string rather than null.
            return "";
        }

    }


    public static String getLogDirectory(String customFolderPath, String defaultFolderName, Context context) {

        if (customFolderPath != null && !TextUtils.isEmpty(customFolderPath)) {
            File customFile = new File(customFolderPath);
            try {
                customFile.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("LS-BLE", "failed to create custom log file path,has exception >> " + e.toString());
            }

            // mkdirs returns false when the directory already exists, so success is judged by this
            // check instead of by its result. Unlike getStorageDirectory, the returned path has no
            // trailing separator.
            if (customFile.exists() && customFile.isDirectory()) {
                Log.e("LS-BLE", "custom log file path >> " + customFile.getAbsolutePath());
                return customFile.getAbsolutePath();
            } else {
                Log.e("LS-BLE", "unable to use custom path:" + customFolderPath);
            }
        }
        // Used when no custom path is given or the custom path is not a usable directory.
        return getStorageDirectory(context, defaultFolderName);
    }

    public static Object readSerializedObject(File file) {
        // Returns null for a null file or for anything that is not an existing regular file.
        if (file == null || !file.isFile() || !file.exists()) return null;
        FileInputStream inputStream = null;
        Object object = null;
        try {
            inputStream = new FileInputStream(file);
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
            object = objectInputStream.readObject();
            objectInputStream.close();
            inputStream.close();
            return object;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException or ClassNotFoundException. The object is null unless
        // readObject had already succeeded before a close failed.
        return object;
    }
}

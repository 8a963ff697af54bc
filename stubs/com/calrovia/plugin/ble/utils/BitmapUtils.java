// Stand-in for the scale SDK's BitmapUtils, which no registry serves: images of the messages pushed to a tracker, as
// PNG bytes.
package com.calrovia.plugin.ble.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Returns null when the file at path is not an image. */
    public static byte[] imageToBytes(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : bitmapToBytes(bitmap);
    }
}

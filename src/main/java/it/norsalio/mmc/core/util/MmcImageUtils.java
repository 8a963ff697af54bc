package it.norsalio.mmc.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for images embedded in generated files.
 */
public final class MmcImageUtils {

    private MmcImageUtils() {
    }

    /**
     * Draws the resource at its intrinsic size (1x1 when it has none); null when it can't be loaded.
     */
    public static Bitmap drawableToBitmap(Context context, @DrawableRes int drawableId) {
        final Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) return null;
        // A drawable backed by a bitmap is returned as that bitmap, without redrawing.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Colour and shape drawables can report -1 as their intrinsic size, and createBitmap
        // rejects sizes below 1.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole bitmap, so the drawable is scaled to fill it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Null when there is no bitmap or it can't be compressed.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) return null;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps lossy formats at full quality. PNG ignores the value.
        return bitmap.compress(format, 100, out) ? out.toByteArray() : null;
    }
}

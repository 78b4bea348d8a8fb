/*
 * Scales a bitmap to exactly the given size with filtering, ignoring its aspect ratio.
 */
package com.mirenex.android.uitil;

import android.graphics.Bitmap;

public class ImageUtil {

    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}

package com.mirenex.android.uitil;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Class decode bitmap
 **/

public class DecodeImage {

    private final static String TAG = DecodeImage.class.getSimpleName();

    /**
     * decode bitmap from file with size
     *
     * @param file
     * @param reWidth
     * @param reHeight
     * @return bitmap
     */
    public static Bitmap decodeSampledBitmapFromFile(String file,
                                                     int reWidth, int reHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
        // bitmap, so the first pass costs no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reWidth, reHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Purgeable and input-shareable are set only on the file and byte-array paths; the
        // resource path leaves them at their defaults.
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeFile(file, options);
    }

    /**
     * Decode bitmap from resource with size
     *
     * @param res
     * @param resId
     * @param reWidth
     * @param reHeight
     * @return bitmap
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reWidth, int reHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reWidth, reHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * decode bitmap from bitmap with size
     *
     * @param bitmap
     * @param reWidth
     * @param reHeight
     * @return bitmap
     */
    public static Bitmap decodeSampledBitmapFromBitmap(Bitmap bitmap,
                                                       int reWidth, int reHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bitmap is re-encoded as JPEG at quality 100 so BitmapFactory can read its bounds;
        // this drops any alpha channel and holds a full compressed copy in memory.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] data = bos.toByteArray();
        int size = data.length;

        BitmapFactory.decodeByteArray(data, 0, size, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reWidth, reHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;

        return BitmapFactory.decodeByteArray(data, 0, size, options);
    }

    /**
     * caculate size of decode image
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return size
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        // Calculate ratios of height and width to requested height and width
        final int widthRatio = Math.round((float)width / (float)reqWidth);
        // A reqWidth or reqHeight of zero divides to infinity and Math.round yields
        // Integer.MAX_VALUE; a result of 0 or 1 is treated by BitmapFactory as no subsampling.
        final int heightRatio = Math.round((float)height / (float)reqHeight);

        // Choose the largest ratio as inSampleSize value, so that both
        // dimensions of the decoded image fit within the requested size.
        return heightRatio > widthRatio ? heightRatio : widthRatio;
    }
}

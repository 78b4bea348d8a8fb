package com.mirenex.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirenex.android.globals.GlobalFunctions;
import com.mirenex.android.uitil.DecodeImage;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
	/**
	 * Picked pictures are decoded to about this size on their longer side.
	 */
	private static final int MAX_IMAGE_DIMENSION = 1024;

	/**
	 * Decodes the picture at uri, upright according to its EXIF orientation.
	 */
	public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, so the sample size is chosen before any pixels are
		// decoded.
		options.inJustDecodeBounds = true;
		InputStream is = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(is, null, options);
		is.close();
		// This must be set before the second decode, which is the only one that allocates pixels.
		options.inSampleSize = DecodeImage.calculateInSampleSize(options, MAX_IMAGE_DIMENSION, MAX_IMAGE_DIMENSION);
		options.inJustDecodeBounds = false;
		is = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		is.close();
		// decodeStream gives null for data it cannot read; an IOException keeps callers on one
		// failure path.
		if (bitmap == null) {
			throw new IOException("Cannot decode " + uri);
		}

		// ExifInterface reads a stream only from API 24; before that it takes a file path, so there
		// a picture behind a content URI keeps its stored orientation.
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			is = context.getContentResolver().openInputStream(uri);
			orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);
			is.close();
		} else if ("file".equals(uri.getScheme())) {
			orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);
		}
		// Any other value leaves the picture as decoded, including mirrored orientations and a
		// missing tag.
		int degrees = 0;
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		}
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// Rotation builds a new bitmap; a 90 or 270 turn swaps width and height.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	public static Bitmap decodeBitmapFromBitmap(Bitmap bitmap, int reWidth, int reHeight) {
		return DecodeImage.decodeSampledBitmapFromBitmap(bitmap, reWidth, reHeight);
	}

	/**
	 * Sets the view height so that it keeps ratioW:ratioH over the screen width less hPadding
	 * pixels.
	 */
	public static void calViewRatio(Activity activity, ImageView view, int ratioW, int ratioH, int hPadding) {
		int width = GlobalFunctions.getScreenWidth(activity) - hPadding;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Integer maths: a 1080-pixel screen, hPadding 40 and ratio 16:9 give 1040 * 9 / 16 = 585.
		// A ratioW of 0 throws.
		params.height = width * ratioH / ratioW;
		view.setLayoutParams(params);
	}

	/**
	 * Sizes a chat picture to half the screen width and a height of the same w:h ratio.
	 */
	public static void mycalViewRatio(Activity activity, ImageView view, int w, int h) {
		int width = GlobalFunctions.getScreenWidth(activity) / 2;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		// A 1080-pixel screen and a 640x480 picture give 540 * 480 / 640 = 405. A w of 0 throws.
		params.height = width * h / w;
		view.setLayoutParams(params);
	}
}

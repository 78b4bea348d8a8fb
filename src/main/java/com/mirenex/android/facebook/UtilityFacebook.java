package com.mirenex.android.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mirenex.android.utils.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The Facebook client, its request runner and the signed-in Facebook user's id, shared by the
 * connector and the login screen.
 */
public class UtilityFacebook {
	/**
	 * These statics start null and are shared across the whole process, so each reader must handle
	 * the null case.
	 */
	public static Facebook mFacebook;
	public static AsyncFacebookRunner mAsyncRunner;
	public static String userUID;

	/**
	 * The picture at uri, upright and scaled down, as JPEG bytes for a photo upload.
	 */
	public static byte[] scaleImage(Context context, Uri uri) throws IOException {
		Bitmap bitmap = ImageUtil.getCorrectlyOrientedImage(context, uri);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// JPEG quality is 90 of 100. The pixel size stays as ImageUtil returned it; only the
		// encoding shrinks the bytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		return bytes.toByteArray();
	}
}

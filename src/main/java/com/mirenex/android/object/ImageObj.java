package com.mirenex.android.object;

import android.graphics.Bitmap;

/**
 * One picture of an ad: a server image (id, imageURL) or a new local one (bitmap only, id "").
 */
public class ImageObj {

	/**
	 * Both start as "" rather than null, so the getters return non-null until a setter is given
	 * null.
	 */
	private String id = "";
	private String imageURL = "";
	private Bitmap bitmap;

	public ImageObj() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}

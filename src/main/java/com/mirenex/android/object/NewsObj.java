/*
 * Holds one news item as a mutable bean. id is an int that is 0 until set, and like desc it has
 * only a setter. image, title, url and dateCreatedText can be read back.
 */
package com.mirenex.android.object;

public class NewsObj {

	private int id;
	private String image;
	private String title;
	private String desc;
	private String url;
	private String dateCreatedText;

	/**
	 * The strings are null and id is 0 until their setters run.
	 */
	public NewsObj() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDateCreatedText() {
		return dateCreatedText;
	}

	public void setDateCreatedText(String dateCreatedText) {
		this.dateCreatedText = dateCreatedText;
	}
}

/*
 * Holds one chat message as a mutable bean of string fields, each with a getter and a setter;
 * Jackson fills it and skips unknown keys.
 */
package com.mirenex.android.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One chat message node in Firebase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessengerFirebase {

	private String datePost;
	private String senderId;
	private String receiverId;
	private String message;
	/**
	 * urlFile, imageH and imageW are strings. The sizes must be parsed before use as numbers; for
	 * example "480" becomes 480.
	 */
	private String urlFile;
	private String imageH;
	private String imageW;

	/**
	 * Jackson needs this constructor to create the object before it sets the fields.
	 */
	public MessengerFirebase() {
	}

	public String getDatePost() {
		return datePost;
	}

	public void setDatePost(String datePost) {
		this.datePost = datePost;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrlFile() {
		return urlFile;
	}

	public void setUrlFile(String urlFile) {
		this.urlFile = urlFile;
	}

	public String getImageH() {
		return imageH;
	}

	public void setImageH(String imageH) {
		this.imageH = imageH;
	}

	public String getImageW() {
		return imageW;
	}

	public void setImageW(String imageW) {
		this.imageW = imageW;
	}
}

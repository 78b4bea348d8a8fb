/*
 * Holds one inbox message as a mutable bean. title, content, name, email, phone, dateCreatedText
 * and image have getters. id, estateId, hostagentId, status and dateCreated can only be set, so
 * nothing in this class reads them back.
 */
package com.mirenex.android.object;

/**
 * A message received in the inbox (endpoint messages).
 */
public class MyMessagesObj {

	private String id;
	private String title;
	private String content;
	private String name;
	private String email;
	private String phone;
	private String estateId;
	private String hostagentId;
	private String status;
	private String dateCreated;
	/**
	 * Stored apart from dateCreated, and this class does no conversion between them.
	 */
	private String dateCreatedText;
	private String image;

	/**
	 * Every field is null until its setter runs.
	 */
	public MyMessagesObj() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEstateId(String estateId) {
		this.estateId = estateId;
	}

	public void setHostagentId(String hostagentId) {
		this.hostagentId = hostagentId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getDateCreatedText() {
		return dateCreatedText;
	}

	public void setDateCreatedText(String dateCreatedText) {
		this.dateCreatedText = dateCreatedText;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}

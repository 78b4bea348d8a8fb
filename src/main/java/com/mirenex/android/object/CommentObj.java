/*
 * Holds one comment on an ad as a mutable bean. Only content, dateCreatedText, accountName and
 * accountImage can be read back. id, accountId, adsId, status, dateCreated, accountType and
 * accountDateCreated can only be written here.
 */
package com.mirenex.android.object;

public class CommentObj {

	private String id;
	private String accountId;
	private String adsId;
	private String content;
	private String status;
	private String dateCreated;
	/**
	 * Stored apart from dateCreated. Both are strings, and this class does no conversion between
	 * them.
	 */
	private String dateCreatedText;
	private String accountName;
	private String accountType;
	private String accountDateCreated;
	private String accountImage;

	/**
	 * Every field is null until its setter runs.
	 */
	public CommentObj() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAdsId(String adsId) {
		this.adsId = adsId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAccountDateCreated(String accountDateCreated) {
		this.accountDateCreated = accountDateCreated;
	}

	public String getAccountImage() {
		return accountImage;
	}

	public void setAccountImage(String accountImage) {
		this.accountImage = accountImage;
	}
}

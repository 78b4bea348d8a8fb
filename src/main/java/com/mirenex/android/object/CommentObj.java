package com.mirenex.android.object;

public class CommentObj {

	private String id;
	private String accountId;
	private String adsId;
	private String content;
	private String status;
	private String dateCreated;
	private String dateCreatedText;
	private String accountName;
	private String accountType;
	private String accountDateCreated;
	private String accountImage;

	public CommentObj() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAdsId() {
		return adsId;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDateCreated() {
		return dateCreated;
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

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccountDateCreated() {
		return accountDateCreated;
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

/*
 * Holds one seller account as a mutable bean of plain getters and setters. Ids, contact details
 * and since are strings that stay null until set. isVerified, numberOfAds and isFollowed are ints
 * that default to 0. address, skype, website and numberOfAds can be set but have no getter, so
 * this class never gives them back.
 */
package com.mirenex.android.object;

/**
 * A seller account as listed by showAccountList and showAccountDetail.
 */
public class AgentObj {

	private String mAgentId;
	private String mImgAgent;
	private String mNamAgent;
	private String mAddress;
	private String mdescription;
	private String mPhone;
	private String mEmail;
	private String mSkype;
	/**
	 * An int flag, 0 unless set.
	 */
	private int isVerified;
	private String since;
	private String type;
	private String website;
	private int numberOfAds;
	/**
	 * Read and written through getIsFollowed and setIsFollowed; it is 0 until set.
	 */
	private int isFollowed;

	/**
	 * Leaves every field at its default, so the object is filled through setters.
	 */
	public AgentObj() {
	}

	public String getmAgentId() {
		return mAgentId;
	}

	public void setmAgentId(String mAgentId) {
		this.mAgentId = mAgentId;
	}

	public String getmImgAgent() {
		return mImgAgent;
	}

	public void setmImgAgent(String mImgAgent) {
		this.mImgAgent = mImgAgent;
	}

	public String getmNamAgent() {
		return mNamAgent;
	}

	public void setmNamAgent(String mNamAgent) {
		this.mNamAgent = mNamAgent;
	}

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public String getMdescription() {
		return mdescription;
	}

	public void setMdescription(String mdescription) {
		this.mdescription = mdescription;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getmEmail() {
		return mEmail;
	}

	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	public void setmSkype(String mSkype) {
		this.mSkype = mSkype;
	}

	public int getIsVerified() {
		return isVerified;
	}

	public void setIsVerified(int isVerified) {
		this.isVerified = isVerified;
	}

	public String getSince() {
		return since;
	}

	public void setSince(String since) {
		this.since = since;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setNumberOfAds(int numberOfAds) {
		this.numberOfAds = numberOfAds;
	}

	public int getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(int isFollowed) {
		this.isFollowed = isFollowed;
	}
}

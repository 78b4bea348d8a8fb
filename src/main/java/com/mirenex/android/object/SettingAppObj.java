/*
 * Holds the app settings as a mutable bean: three text fields and a boolean flag. faq has a setter
 * but no getter.
 */
package com.mirenex.android.object;

/**
 * App settings from settingApp; MySharedPreferences stores them as Gson JSON.
 */
public class SettingAppObj {

	private String termCondition;
	private String privacy;
	private String faq;
	/**
	 * Defaults to false. Gson maps it by its field name, so the JSON key is "isSubscription".
	 */
	private boolean isSubscription;

	public SettingAppObj() {
	}

	public String getTermCondition() {
		return termCondition;
	}

	public void setTermCondition(String termCondition) {
		this.termCondition = termCondition;
	}

	public String getPrivacy() {
		return privacy;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}

	public void setFaq(String faq) {
		this.faq = faq;
	}

	public boolean isSubscription() {
		return isSubscription;
	}

	public void setIsSubscription(boolean isSubscription) {
		this.isSubscription = isSubscription;
	}

}

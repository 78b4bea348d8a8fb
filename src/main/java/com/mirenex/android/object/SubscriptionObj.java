/*
 * A plain bean that starts empty from the no-argument constructor and is filled through its
 * setters, keeping every value as a String, including value and duration. Besides the payment
 * dates, it carries the ad's id, title and image.
 */
package com.mirenex.android.object;

/**
 * A paid subscription of an ad; paidDate and endDate are Unix seconds as text.
 */
public class SubscriptionObj {

	/**
	 * Being seconds, not milliseconds, it must be multiplied by 1000 before it becomes a
	 * java.util.Date, as DateTimeUtility.convertTimeStampToDate does.
	 */
	private String paidDate;
	private String endDate;
	private String value;
	private String duration;
	private String estateId;
	private String image;
	private String titleEstate;

	public SubscriptionObj() {
	}

	public String getPaidDate() {
		return paidDate;
	}

	public void setPaidDate(String paidDate) {
		this.paidDate = paidDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setEstateId(String estateId) {
		this.estateId = estateId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitleEstate() {
		return titleEstate;
	}

	public void setTitleEstate(String titleEstate) {
		this.titleEstate = titleEstate;
	}
}

package com.mirenex.android.object;

public class SubsTypeObj {

	private String id;
	private String duration;
	private String price;
	private String currencySymbol;
	private boolean checked;

	public SubsTypeObj(String id, String duration, String price, String currencySymbol, boolean checked) {
		this.id = id;
		this.duration = duration;
		this.price = price;
		this.currencySymbol = currencySymbol;
		this.checked = checked;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

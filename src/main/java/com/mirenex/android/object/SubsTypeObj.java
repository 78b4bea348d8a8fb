/*
 * Holds one subscription option as text fields (id, duration, price, currency symbol) plus a
 * checked flag, which is the only value that can change after construction.
 */
package com.mirenex.android.object;

public class SubsTypeObj {

	private String id;
	private String duration;
	private String price;
	private String currencySymbol;
	/**
	 * Selection state, changed through setChecked; every other field is fixed by the constructor.
	 */
	private boolean checked;

	public SubsTypeObj(String id, String duration, String price, String currencySymbol, boolean checked) {
		this.id = id;
		this.duration = duration;
		this.price = price;
		this.currencySymbol = currencySymbol;
		this.checked = checked;
	}

	public String getDuration() {
		return duration;
	}

	public String getPrice() {
		return price;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

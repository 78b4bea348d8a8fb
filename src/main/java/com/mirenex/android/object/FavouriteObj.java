/*
 * Holds one favourite ad as a mutable bean with a getter and a setter for every field. The field
 * names forrent, forsale and startday are all lower case. price is an int that defaults to 0 and
 * sits beside the strings priceValue and priceUnit. Nothing in this class keeps the int and the
 * strings in step.
 */
package com.mirenex.android.object;

/**
 * A favourite ad kept in the local table tbl_realestate.
 */
public class FavouriteObj {

	private String id;
	private String image;
	private String title;
	private String address;
	private String status;
	private String forrent;
	private String forsale;
	/**
	 * A plain string; nothing here parses it as a date.
	 */
	private String startday;
	private String accountId;
	/**
	 * 0 when never set, and separate from priceValue.
	 */
	private int price;
	private String priceValue;
	private String priceUnit;
	private String cate;
	private String subCate;

	/**
	 * Strings start as null and price starts at 0.
	 */
	public FavouriteObj() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getForrent() {
		return forrent;
	}

	public void setForrent(String forrent) {
		this.forrent = forrent;
	}

	public String getForsale() {
		return forsale;
	}

	public void setForsale(String forsale) {
		this.forsale = forsale;
	}

	public String getStartday() {
		return startday;
	}

	public void setStartday(String startday) {
		this.startday = startday;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getPriceValue() {
		return priceValue;
	}

	public void setPriceValue(String priceValue) {
		this.priceValue = priceValue;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getSubCate() {
		return subCate;
	}

	public void setSubCate(String subCate) {
		this.subCate = subCate;
	}
}

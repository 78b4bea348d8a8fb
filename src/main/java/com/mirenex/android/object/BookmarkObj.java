/*
 * Holds one bookmarked ad as a mutable bean whose accessors only read and write fields. Its fields
 * are a subset of AdsObj's, with no position, images or counts. description, priceUnit, status,
 * dateCreatedText, accountId, subCateId, cateId and cityId can only be set, so nothing in this
 * class reads them back.
 */
package com.mirenex.android.object;

public class BookmarkObj {

	private String id;
	private String image;
	private String name;
	private String description;
	/**
	 * An int that is 0 until set; priceValue stays null until set.
	 */
	private int priceType;
	private String priceValue;
	private String priceUnit;
	private String city;
	private String forRent;
	private String forSale;
	private String status;
	private String dateCreated;
	private String dateCreatedText;
	/**
	 * An int that defaults to 0.
	 */
	private int isAvailable;
	private String accountId;
	private String cate;
	private String subCate;
	/**
	 * subCate has a getter, but subCateId, cateId and cityId can only be written.
	 */
	private String subCateId;
	private String cateId;
	private String cityId;

	/**
	 * Every field starts at its default: null for strings and 0 for ints.
	 */
	public BookmarkObj() {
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public String getPriceValue() {
		return priceValue;
	}

	public void setPriceValue(String priceValue) {
		this.priceValue = priceValue;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getForRent() {
		return forRent;
	}

	public void setForRent(String forRent) {
		this.forRent = forRent;
	}

	public String getForSale() {
		return forSale;
	}

	public void setForSale(String forSale) {
		this.forSale = forSale;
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

	public void setDateCreatedText(String dateCreatedText) {
		this.dateCreatedText = dateCreatedText;
	}

	public int getIsAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(int isAvailable) {
		this.isAvailable = isAvailable;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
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

	public void setSubCateId(String subCateId) {
		this.subCateId = subCateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}

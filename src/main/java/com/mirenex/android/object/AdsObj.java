/*
 * Holds one ad as a mutable bean whose accessors only read and write fields, with no checks or
 * conversions. Ids, prices, counts and dates keep the strings they are set with. priceType,
 * isAvailable and view are ints that default to 0. Both constructors start from an empty image
 * list, and the two-argument one then overwrites the position. view, accountType and condition can
 * be set but have no getter, so this class never gives them back.
 */
package com.mirenex.android.object;

import java.util.ArrayList;

/**
 * An ad. name holds the "title" key. latitude and longitude default to 0.0 (no position);
 * listImage always exists so that callers can add to it.
 */
public class AdsObj {

	private String id;
	private String name;
	private String description;
	private String image;
	/**
	 * Defaults to 0 when never set, while priceValue and priceUnit stay null until set.
	 */
	private int priceType;
	private String priceValue;
	private String priceUnit;
	private String city;
	private String cityId;
	private String cate;
	private String cateId;
	private String subCate;
	private String subCateId;
	private String forRent;
	private String forSale;
	private String status;
	private String dateCreated;
	private String dateCreatedText;
	/**
	 * An int flag, 0 unless set.
	 */
	private int isAvailable;
	/**
	 * Only setView exists for this field, so nothing in this class reads it.
	 */
	private int view;
	private String accountId;
	private String accountImage;
	private String accountName;
	/**
	 * Only setAccountType exists for this field, so it cannot be read back here.
	 */
	private String accountType;
	/**
	 * The counts are strings that stay null until set, unlike like and bookmark, which start at
	 * "0". Code that formats them must handle null.
	 */
	private String countLike;
	private String countComent;
	private String countBookmark;
	/**
	 * The "0" default means an ad whose flag is never set reads "0" rather than null.
	 */
	private String like = "0";
	private String bookmark = "0";
	/**
	 * This is a boxed Double. setLatitude(null) stores null, and getLatitude then returns null, so
	 * unboxing it to double throws NullPointerException.
	 */
	private Double latitude = 0.0;
	private Double longitude = 0.0;
	/**
	 * Set to a new empty list by the no-argument constructor. setListImage stores the given
	 * reference as is, so later changes to that list show here too.
	 */
	private ArrayList<ImageObj> listImage;
	private String address;
	/**
	 * Only setCondition exists for this field.
	 */
	private String condition;

	/**
	 * Every instance starts with an empty, mutable image list, including one built through the
	 * two-argument constructor.
	 */
	public AdsObj() {
		listImage = new ArrayList<ImageObj>();
	}

	/**
	 * Longitude comes first in the parameters. For example, new AdsObj(31.2, 30.0) sets longitude
	 * 31.2 and latitude 30.0.
	 */
	public AdsObj(Double longitude, Double latitude) {
		// this() runs first, so listImage exists before the position is set.
		this();
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public String getPriceUnit() {
		return priceUnit;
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

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getSubCate() {
		return subCate;
	}

	public void setSubCate(String subCate) {
		this.subCate = subCate;
	}

	public String getSubCateId() {
		return subCateId;
	}

	public void setSubCateId(String subCateId) {
		this.subCateId = subCateId;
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

	public int getIsAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(int isAvailable) {
		this.isAvailable = isAvailable;
	}

	public void setView(int view) {
		this.view = view;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountImage() {
		return accountImage;
	}

	public void setAccountImage(String accountImage) {
		this.accountImage = accountImage;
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

	public String getCountLike() {
		return countLike;
	}

	public void setCountLike(String countLike) {
		this.countLike = countLike;
	}

	public String getCountComent() {
		return countComent;
	}

	public void setCountComent(String countComent) {
		this.countComent = countComent;
	}

	public String getCountBookmark() {
		return countBookmark;
	}

	public void setCountBookmark(String countBookmark) {
		this.countBookmark = countBookmark;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getBookmark() {
		return bookmark;
	}

	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes this ad's images.
	 */
	public ArrayList<ImageObj> getListImage() {
		return listImage;
	}

	/**
	 * Passing null leaves getListImage returning null from then on.
	 */
	public void setListImage(ArrayList<ImageObj> listImage) {
		this.listImage = listImage;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}

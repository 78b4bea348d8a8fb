/*
 * Names of the local real-estate table and its columns.
 */
package com.mirenex.android.database;

public class DBKeyConfig {
	/**
	 * There are fourteen column keys, which matches the fourteen placeholders in the positional
	 * insert that DatabaseUtility uses for favourites. That insert relies on the table's column
	 * order, not on these names.
	 */
	public static String TABLE_REALESTATE = "tbl_realestate";
	public static String KEY_ADS_ID = "id";
	public static String KEY_ADS_TITLE = "title";
	public static String KEY_ADS_ADDRESS = "address";
	public static String KEY_ADS_ACCOUNT_ID = "accountId";
	public static String KEY_ADS_CATE = "cate";
	public static String KEY_ADS_SUB_CATE = "subCate";
	public static String KEY_ADS_PRICE = "price";
	public static String KEY_ADS_PRICE_VALUE = "priceValue";
	public static String KEY_ADS_PRICE_UNIT = "priceUnit";
	public static String KEY_ADS_IMAGE = "image";
	public static String KEY_ADS_STARTDAY = "startday";
	public static String KEY_ADS_FORSALE = "forsale";
	public static String KEY_ADS_FORRENT = "forrent";
	public static String KEY_ADS_STATUS = "status";

}

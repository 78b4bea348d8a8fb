/*
 * Builds a FavouriteObj from the row the cursor currently points at, reading each of the fourteen
 * fields through CursorParseUtility by its DBKeyConfig key.
 */
package com.mirenex.android.database.mapper;

import android.database.Cursor;

import com.mirenex.android.database.CursorParseUtility;
import com.mirenex.android.database.DBKeyConfig;
import com.mirenex.android.object.FavouriteObj;

public class RealEstateMapper implements RowMapper<FavouriteObj>{

	@Override
	public FavouriteObj mapRow(Cursor cursor, int rowNum) {
		// A fresh object is made on each call, so returned rows share no state; rowNum is never
		// read, so the result depends only on the cursor's position.
		FavouriteObj obj = new FavouriteObj();
		
		obj.setId(CursorParseUtility.getString(cursor, DBKeyConfig.KEY_ADS_ID));
		obj.setTitle(CursorParseUtility.getString(cursor, DBKeyConfig.KEY_ADS_TITLE));
		obj.setAddress(CursorParseUtility.getString(cursor, DBKeyConfig.KEY_ADS_ADDRESS));
		obj.setForrent(CursorParseUtility.getString(cursor, DBKeyConfig.KEY_ADS_FORRENT));
		obj.setForsale(CursorParseUtility.getString(cursor, DBKeyConfig.KEY_ADS_FORSALE));
		obj.setImage(CursorParseUtility.getString(cursor, DBKeyConfig.KEY_ADS_IMAGE));
		// Price is the one field read through getInt; all the others come back as strings.
		obj.setPrice(CursorParseUtility.getInt(cursor, DBKeyConfig.KEY_ADS_PRICE));
		obj.setStartday(CursorParseUtility.getString(cursor, DBKeyConfig.KEY_ADS_STARTDAY));
		obj.setStatus(CursorParseUtility.getString(cursor, DBKeyConfig.KEY_ADS_STATUS));
		obj.setAccountId(CursorParseUtility.getString(cursor, DBKeyConfig.KEY_ADS_ACCOUNT_ID));
		obj.setPriceValue(CursorParseUtility.getString(cursor, DBKeyConfig.KEY_ADS_PRICE_VALUE));
		obj.setPriceUnit(CursorParseUtility.getString(cursor, DBKeyConfig.KEY_ADS_PRICE_UNIT));
		obj.setCate(CursorParseUtility.getString(cursor, DBKeyConfig.KEY_ADS_CATE));
		obj.setSubCate(CursorParseUtility.getString(cursor, DBKeyConfig.KEY_ADS_SUB_CATE));
		return obj;
	}
	

}

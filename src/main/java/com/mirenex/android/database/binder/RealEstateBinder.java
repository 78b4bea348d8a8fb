/*
 * Fills the fourteen parameters of a prepared SQLite statement from a FavouriteObj;
 * RealEstateMapper reads the same fields back out of a cursor.
 */
package com.mirenex.android.database.binder;

import android.database.sqlite.SQLiteStatement;

import com.mirenex.android.object.FavouriteObj;

public class RealEstateBinder implements ParameterBinder {

	@Override
	public void bind(SQLiteStatement statement, Object objectBind) {
		// The cast throws ClassCastException for any other object type, so callers must pass a
		// FavouriteObj.
		FavouriteObj favouriteObj = (FavouriteObj) objectBind;
		// Indexes are 1-based and must follow the column order in the statement's SQL, so
		// reordering columns there means renumbering here; bindString rejects null, so every
		// string field must be set before binding.
		statement.bindString(1, favouriteObj.getId());
		statement.bindString(2, favouriteObj.getImage());
		statement.bindString(3, favouriteObj.getTitle());
		// Price is the only value bound as a double; every other field, price value and unit
		// included, goes in as a string.
		statement.bindDouble(4, favouriteObj.getPrice());
		statement.bindString(5, favouriteObj.getAddress());
		statement.bindString(6, favouriteObj.getStatus());
		statement.bindString(7, favouriteObj.getForrent());
		statement.bindString(8, favouriteObj.getForsale());
		statement.bindString(9, favouriteObj.getStartday());
		statement.bindString(10, favouriteObj.getAccountId());
		statement.bindString(11, favouriteObj.getPriceValue());
		statement.bindString(12, favouriteObj.getPriceUnit());
		statement.bindString(13, favouriteObj.getCate());
		statement.bindString(14, favouriteObj.getSubCate());

	}

}

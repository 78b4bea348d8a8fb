package com.mirenex.android.database;

import android.content.Context;

import com.mirenex.android.database.binder.RealEstateBinder;
import com.mirenex.android.database.mapper.RealEstateMapper;
import com.mirenex.android.object.FavouriteObj;

import java.util.ArrayList;

public class DatabaseUtility {
	/**
	 * Positional insert with 14 placeholders, so the table must have exactly 14 columns in the
	 * order the binder fills them; OR IGNORE drops a row whose key already exists.
	 */
	private static String STRING_SQL_INSERT_INTO_FAVOURITE = "INSERT OR IGNORE INTO "
			+ DBKeyConfig.TABLE_REALESTATE + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * return all saved favourites
	 */
	public static ArrayList<FavouriteObj> getListFavourite(Context context) {
		return new PrepareStatement(context).select(DBKeyConfig.TABLE_REALESTATE, "*", "", new RealEstateMapper());
	}

	/**
	 * check if the real estate with the given id is saved in favourite
	 */
	public static boolean checkFavourite(Context context, String realId) {
		// True when at least one saved row has this id; the id is escaped before being placed in
		// the quoted literal.
		return new PrepareStatement(context).select(DBKeyConfig.TABLE_REALESTATE, "*", DBKeyConfig.KEY_ADS_ID + "='"
				+ escapeSql(realId) + "'", new RealEstateMapper()).size() > 0;
	}

	/**
	 * insert a favourite, ignored if it already exists
	 */
	public static boolean insertFavourite(Context context, FavouriteObj favourite) {
		return new PrepareStatement(context).insert(STRING_SQL_INSERT_INTO_FAVOURITE, favourite, new RealEstateBinder());

	}

	public static boolean deleteFavourite(Context context, String realId) {
		// Passes null as the second argument to query.
		return new PrepareStatement(context).query("Delete from " + DBKeyConfig.TABLE_REALESTATE + " where "
				+ DBKeyConfig.KEY_ADS_ID + "=" + "'" + escapeSql(realId) + "'", null);
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		// Example: O'Neil becomes O''Neil; a null id stays null and is concatenated as the text
		// "null".
		return value == null ? null : value.replace("'", "''");
	}

}

/*
 * Static helpers that read one named column from a cursor's current row. Each returns a fallback
 * ("", false or 0) and logs the key through SmartLog when the cursor or key is null, the key is
 * empty or the column is absent.
 */
package com.mirenex.android.database;

import android.database.Cursor;

import com.mirenex.android.uitil.SmartLog;

public class CursorParseUtility {
	private static String TAG = "CursorParseUtility";

	public static String getString(Cursor cursor, String key) {
		if (cursor != null && key != null && !key.equalsIgnoreCase("")
				&& cursor.getColumnIndex(key) != -1) {
			// A null column value also yields "", so callers cannot tell a null value from an
			// empty string.
			return cursor.getString(cursor.getColumnIndex(key)) != null ? cursor.getString(cursor.getColumnIndex(key))
					: "";
		}
		SmartLog.logDB(TAG, "No ColumnName found :" + key);
		return "";
	}

	public static boolean getBoolean(Cursor cursor, String key) {
		if (cursor != null && key != null && !key.equalsIgnoreCase("")
				&& cursor.getColumnIndex(key) != -1) {
			// Returns true only when the stored text is "1". Values such as "true" or "0" give
			// false.
			return cursor.getString(cursor.getColumnIndex(key)) != null ? cursor.getString(cursor.getColumnIndex(key))
					.equalsIgnoreCase("1") : false;
		}
		SmartLog.logDB(TAG, "No ColumnName found :" + key);
		return false;
	}

	public static double getDouble(Cursor cursor, String key) {
		if (cursor != null && key != null && !key.equalsIgnoreCase("")
				&& cursor.getColumnIndex(key) != -1) {
			return cursor.getColumnIndex(key) != -1 ? cursor.getDouble(cursor
					.getColumnIndex(key)) : 0;
		}
		SmartLog.logDB(TAG, "No ColumnName found :" + key);
		return 0;
	}

	public static int getInt(Cursor cursor, String key) {
		if (cursor != null && key != null && !key.equalsIgnoreCase("")
				&& cursor.getColumnIndex(key) != -1) {
			return cursor.getColumnIndex(key) != -1 ? cursor.getInt(cursor
					.getColumnIndex(key)) : 0;
		}
		SmartLog.logDB(TAG, "No ColumnName found :" + key);
		return 0;
	}
}

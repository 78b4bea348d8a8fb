package com.mirenex.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.mirenex.android.database.binder.ParameterBinder;
import com.mirenex.android.database.mapper.RowMapper;

import java.util.ArrayList;

/**
 * Runs statements on the local favourites database.
 */
public class PrepareStatement {
	private static final String DATABASE_NAME = "realestate.db";
	/**
	 * onCreate runs only for a new database file. Raising this number calls onUpgrade on existing
	 * installs instead.
	 */
	private static final int DATABASE_VERSION = 1;

	private Context context;

	public PrepareStatement(Context context) {
		this.context = context;
	}

	/**
	 * @param cols  "*" for all columns, else a comma-separated list
	 * @param where the WHERE clause without the keyword, "" for all rows
	 */
	public <E> ArrayList<E> select(String table, String cols, String where, RowMapper<E> mapper) {
		ArrayList<E> list = new ArrayList<E>();
		// Each call opens and closes its own connection, so no handle stays open between calls.
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		// The WHERE text is passed with no bound arguments. Any literal values must be written and
		// quoted inside the string itself.
		Cursor cursor = db.query(table, "*".equals(cols) ? null : cols.split(","),
				where == null || where.isEmpty() ? null : where, null, null, null, null);
		int rowNum = 0;
		// Rows reach the mapper in cursor order, with rowNum counting from 0.
		while (cursor.moveToNext()) {
			list.add(mapper.mapRow(cursor, rowNum++));
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Runs an INSERT whose ? placeholders the binder fills from object.
	 *
	 * @return true when a row was inserted
	 */
	public boolean insert(String sql, Object object, ParameterBinder binder) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		SQLiteStatement statement = db.compileStatement(sql);
		binder.bind(statement, object);
		long rowId = statement.executeInsert();
		statement.close();
		db.close();
		// executeInsert gives -1 when no row was inserted.
		return rowId != -1;
	}

	/**
	 * Runs a statement that returns no rows, with args (may be null) as its ? values.
	 */
	public boolean query(String sql, Object[] args) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		if (args == null) {
			db.execSQL(sql);
		} else {
			db.execSQL(sql, args);
		}
		db.close();
		// execSQL throws on a failing statement, so reaching this line always means it ran.
		return true;
	}

	/**
	 * Creates tbl_realestate with its columns in the order RealEstateBinder fills them.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The ad id is the primary key, so a second row with the same id cannot be stored. The
			// column order must match the order in which RealEstateBinder binds the values.
			db.execSQL("CREATE TABLE " + DBKeyConfig.TABLE_REALESTATE + " ("
					+ DBKeyConfig.KEY_ADS_ID + " TEXT PRIMARY KEY, "
					+ DBKeyConfig.KEY_ADS_IMAGE + " TEXT, "
					+ DBKeyConfig.KEY_ADS_TITLE + " TEXT, "
					+ DBKeyConfig.KEY_ADS_PRICE + " INTEGER, "
					+ DBKeyConfig.KEY_ADS_ADDRESS + " TEXT, "
					+ DBKeyConfig.KEY_ADS_STATUS + " TEXT, "
					+ DBKeyConfig.KEY_ADS_FORRENT + " TEXT, "
					+ DBKeyConfig.KEY_ADS_FORSALE + " TEXT, "
					+ DBKeyConfig.KEY_ADS_STARTDAY + " TEXT, "
					+ DBKeyConfig.KEY_ADS_ACCOUNT_ID + " TEXT, "
					+ DBKeyConfig.KEY_ADS_PRICE_VALUE + " TEXT, "
					+ DBKeyConfig.KEY_ADS_PRICE_UNIT + " TEXT, "
					+ DBKeyConfig.KEY_ADS_CATE + " TEXT, "
					+ DBKeyConfig.KEY_ADS_SUB_CATE + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}

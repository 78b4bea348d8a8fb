/*
 * Turns the row a Cursor is positioned on into one object of type E.
 */
package com.mirenex.android.database.mapper;

import android.database.Cursor;

public interface RowMapper<E> {
	public E mapRow(Cursor cursor, int rowNum);
}

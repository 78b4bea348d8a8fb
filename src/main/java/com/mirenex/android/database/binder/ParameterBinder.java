/*
 * Defines the step that copies one object's fields into the bind parameters of a prepared SQLite
 * statement.
 */
package com.mirenex.android.database.binder;

import android.database.sqlite.SQLiteStatement;

public interface ParameterBinder {
	public void bind(SQLiteStatement statement,Object objectBind);
}

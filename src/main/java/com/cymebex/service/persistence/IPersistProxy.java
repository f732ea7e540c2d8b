/*
 * Declares a persistence contract shaped like SQLiteDatabase operations: raw SQL with or without
 * bind arguments, insert, update and delete returning ids or counts, and closing a given database.
 */
package com.cymebex.service.persistence;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cymebex.util.Sqlite3TableColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract interface IPersistProxy {

	public abstract void close(SQLiteDatabase db);

	public abstract void execute(String sql);

	public abstract void execute(String sql, Object[] bindArgs);

	public abstract int delete(String table, String whereClause, String[] whereArgs);

	public abstract long insert(String table, String nullColumnHack, ContentValues values);

	public abstract int update(String table, ContentValues values, String whereClause, String[] whereArgs);

	/**
	 * Takes its filter as a list of Sqlite3TableColumn conditions instead of a where string, and
	 * returns a list of String-keyed maps.
	 */
	public abstract ArrayList<Map<String, Object>> query(String table, String[] columns, List<Sqlite3TableColumn> conditions);
}

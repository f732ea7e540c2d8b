/*
 * Wraps the app's SQLite database so that each call opens it, runs one statement and closes it in
 * a finally block; no connection is held between calls. query turns each cursor row into a map
 * from column name to a Java value chosen by the declared Sqlite3TableColumnType.
 * openOrCreateDatabase creates ecmc.db if it is absent, so RawTemplate.initFile must run before
 * any other call here, or it finds the file and skips the schema.
 */
package com.cymebex.service.persistence.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymebex.service.persistence.IPersistProxy;
import com.cymebex.util.Sqlite3TableColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用数据库的访问代理，每次操作打开并关闭数据库
 */
public class PersistProxy implements IPersistProxy {

	/** 应用数据库名，由RawTemplate.initFile创建 */
	public static final String DATABASE_NAME = "ecmc.db";

	private Context context;

	public PersistProxy(Context context) {
		this.context = context;
	}

	private SQLiteDatabase open() {
		// MODE_PRIVATE keeps the file private to this app; the null factory gives the default
		// cursor.
		return context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

	@Override
	public void close(SQLiteDatabase db) {
		// Accepts null or an already closed database and then does nothing.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	@Override
	public void execute(String sql) {
		SQLiteDatabase db = open();
		try {
			// An SQLException from execSQL propagates to the caller after the database is closed.
			db.execSQL(sql);
		} finally {
			close(db);
		}
	}

	@Override
	public void execute(String sql, Object[] bindArgs) {
		SQLiteDatabase db = open();
		try {
			db.execSQL(sql, bindArgs);
		} finally {
			close(db);
		}
	}

	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = open();
		try {
			// The count is computed before the finally block closes the database, so it is still
			// returned.
			return db.delete(table, whereClause, whereArgs);
		} finally {
			close(db);
		}
	}

	@Override
	public long insert(String table, String nullColumnHack, ContentValues values) {
		SQLiteDatabase db = open();
		try {
			// SQLiteDatabase.insert returns the new row id, or -1 on failure, rather than
			// throwing.
			return db.insert(table, nullColumnHack, values);
		} finally {
			close(db);
		}
	}

	@Override
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = open();
		try {
			// Returns the number of rows changed.
			return db.update(table, values, whereClause, whereArgs);
		} finally {
			close(db);
		}
	}

	/**
	 * @param table 带?参数的查询sql
	 * @param columns sql的参数值
	 * @param conditions 要读取的列及其类型
	 * @return 每行一个Map，以列名为键
	 */
	@Override
	public ArrayList<Map<String, Object>> query(String table, String[] columns, List<Sqlite3TableColumn> conditions) {
		ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = open();
		Cursor cursor = null;
		try {
			// table is the SQL text and columns are its ? arguments, bound as strings in order.
			cursor = db.rawQuery(table, columns);
			while (cursor.moveToNext()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (Sqlite3TableColumn column : conditions) {
					// getColumnIndexOrThrow throws IllegalArgumentException when the result lacks
					// the named column, so the SQL must select every listed column.
					int i = cursor.getColumnIndexOrThrow(column.getColumnName());
					Object value;
					// Example: SQLITE3_INT turns a stored 5 into Long 5; text and any type not
					// listed fall to getString, and a null columnType makes the switch throw
					// NullPointerException.
					switch (column.getColumnType()) {
					case SQLITE3_INT:
						value = cursor.getLong(i);
						break;
					case SQLITE3_FLOAT:
						value = cursor.getDouble(i);
						break;
					case SQLITE3_BLOB:
						value = cursor.getBlob(i);
						break;
					default:
						value = cursor.getString(i);
						break;
					}
					row.put(column.getColumnName(), value);
				}
				rows.add(row);
			}
		} finally {
			// The cursor closes before the database, and both close even when reading throws.
			if (cursor != null) {
				cursor.close();
			}
			close(db);
		}
		return rows;
	}
}

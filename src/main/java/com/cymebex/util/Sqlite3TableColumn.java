/*
 * Describes one result column for PersistProxy.query: the name must match a column the SQL
 * selects, and the type picks which Cursor getter reads it. Both fields start null and must be set
 * before use.
 */
package com.cymebex.util;

/**
 * 查询结果中的一列：列名与Sqlite3数据类型
 */
public class Sqlite3TableColumn {

	private String columnName;

	private Sqlite3TableColumnType columnType;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public Sqlite3TableColumnType getColumnType() {
		return columnType;
	}

	public void setColumnType(Sqlite3TableColumnType columnType) {
		this.columnType = columnType;
	}
}

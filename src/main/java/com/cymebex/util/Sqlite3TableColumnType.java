package com.cymebex.util;

/**
 * 抽象Sqlite3的数据类型
 * 
 */
public enum Sqlite3TableColumnType {
	SQLITE3_INT,
	SQLITE3_TEXT,
	SQLITE3_FLOAT,
	SQLITE3_BLOB
}

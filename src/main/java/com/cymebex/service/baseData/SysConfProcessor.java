/*
 * Reads one value from the t_sys_conf key/value table by key. It declares the single sc_value
 * column as text so that PersistProxy.query returns it as a String. When several rows share the
 * key, the first row returned wins.
 */
package com.cymebex.service.baseData;

import android.content.Context;

import com.cymebex.service.persistence.impl.PersistProxy;
import com.cymebex.util.Sqlite3TableColumn;
import com.cymebex.util.Sqlite3TableColumnType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 系统配置表t_sys_conf的读取
 */
public class SysConfProcessor {

	private final String sql = "select sc_value from t_sys_conf where sc_key = ?";

	/**
	 * @return 配置值，没有该配置时为null
	 */
	public String getValue(String key, Context context) {
		List<Sqlite3TableColumn> columns = new ArrayList<Sqlite3TableColumn>();
		Sqlite3TableColumn stc = new Sqlite3TableColumn();
		stc.setColumnName("sc_value");
		stc.setColumnType(Sqlite3TableColumnType.SQLITE3_TEXT);
		columns.add(stc);
		List<Map<String, Object>> rows = new PersistProxy(context).query(sql, new String[] { key }, columns);
		// An empty result gives null, and a stored SQL NULL also comes back as null from
		// Cursor.getString.
		return rows.isEmpty() ? null : (String) rows.get(0).get("sc_value");
	}
}

/*
 * Holds one system configuration entry and persists it to table t_sys_conf through the columns
 * sc_key, sc_value and sc_usable.
 */
package com.cymebex.mode;

import android.content.ContentValues;

import com.cymebex.service.persistence.IPersistProxy;

/**
 * 系统配置对象
 */
public final class SysConf implements Domain{
	
	/**配置键字段*/
	public final String KEY = "sc_key";
	/**配置值字段*/
	private final String VALUE = "sc_value";
	/**是否可用字段*/
	private final String USABLE = "sc_usable";
	/**系统配置表*/
	private final String TABLE_NAME = "t_sys_conf";
	
	/**是否可用，默认0*/
	private int scUsable = 0;
	/**配置键*/
	private String key = null;
	/**配置值*/
	private String value = null;

	public int getScUsable() {
		return scUsable;
	}
	public void setScUsable(int scUsable) {
		this.scUsable = scUsable;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * 保存配置
	 */
	@Override
	public long save(IPersistProxy persist) {
		// save inserts all three fields, with scUsable at 0 unless set.
		ContentValues args = new ContentValues();
		args.put(KEY, key);
		args.put(VALUE, value);
		args.put(USABLE, scUsable);
		return persist.insert(TABLE_NAME, null, args);
	}
	
	/**
	 * 更新
	 */
	@Override
	public int edit(IPersistProxy persist) {
		// edit and remove select rows by key, so key must be set first; edit rewrites only value
		// and usable and leaves the key unchanged.
		ContentValues args = new ContentValues();
		args.put(VALUE, value);
		args.put(USABLE, scUsable);
		return persist.update(TABLE_NAME, args, KEY+"=?", new String[]{key});
	}
	@Override
	public int remove(IPersistProxy persist) {
		return persist.delete(TABLE_NAME, KEY+"=?", new String[]{key});
	}
}

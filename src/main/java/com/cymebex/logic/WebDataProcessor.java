/*
 * Caches strings sent by web pages in the SQLite table b_webdata, keyed by a URL and a parameter
 * string. Every method opens its own PersistProxy and runs under a lock on one static object, so
 * reads, writes and clears from all instances are serialized.
 */
package com.cymebex.logic;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.cymebex.service.persistence.IPersistProxy;
import com.cymebex.service.persistence.impl.PersistProxy;
import com.cymebex.util.Sqlite3TableColumn;
import com.cymebex.util.Sqlite3TableColumnType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebDataProcessor{

	//相关字段属性
	private final String DATA = "b_data";
	private final String URL = "b_url";
	private final String PARAMETER = "b_parameter";
	private final String TABLE = "b_webdata";

	//缓存数据查询sql
	private final String sql = "select "+DATA+" from "+TABLE+" where "+URL+" = ? and "+ PARAMETER + " = ?";

	//同步锁定对象
	private static byte[] synObject = new byte[0];
	
	/**
	 * 查询缓存数据
	 * @param context 上下文
	 * @return 缓存数据
	 */
	public String getData(Context context,String url,String parameter){
		// Only the b_data column of the first matching row is read; null is returned when no row
		// matches or that row's map is empty.
		synchronized(synObject){
			String scValue = null;
			IPersistProxy persist = new PersistProxy(context);
			List<Sqlite3TableColumn> list = new ArrayList<Sqlite3TableColumn>();
			Sqlite3TableColumn stc = new Sqlite3TableColumn();
			stc.setColumnName(DATA);
			stc.setColumnType(Sqlite3TableColumnType.SQLITE3_TEXT);
			list.add(stc);
			List<Map<String,Object>> reList = persist.query(sql, new String[]{url,parameter}, list);
			if(reList!=null&&!reList.isEmpty()){
				Map<String,Object> map = reList.get(0);
				if(map!=null&&!map.isEmpty()){
					scValue = (String)map.get(DATA);
				}
			}
			return scValue;
		}
	}
	
	/**
	 * 存储缓存数据
	 */
	public void saveData(Context context,String url,String parameter,String data){
		synchronized(synObject){
			IPersistProxy persist = new PersistProxy(context);
			ContentValues cv=new ContentValues();
			cv.put(URL, url);
			cv.put(DATA, data);
			cv.put(PARAMETER, parameter);
			// Each call inserts a new row without removing earlier rows for the same URL and
			// parameter.
			persist.insert(TABLE, null, cv);
		}
	}
	
	/**
	 * 删除所有缓存数据
	 * @param context
	 */
	public void deleteAll(Context context){
		synchronized(synObject){
			Log.i("WebDataProcessor", "deleteAll");
			// The null selection deletes every row in the table.
			new PersistProxy(context).delete(TABLE, null, null);
		}
	}
}

/*
 * Turns bundled JSON resources into lookup maps. getJsonString reads a raw resource into a UTF-8
 * string. getCityData and getAreaData each parse that string's "code" object and, for each
 * requested key, build a list of code/name maps stored under that key. Any JSONException makes the
 * whole result null instead of a partial map.
 */
package com.cymebex.service.request;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralrevik.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class DestinationService {

	/**
	 * Sizes the buffer from available() and fills it with one read. Any exception yields "", which
	 * then fails the JSON parse in the callers so they return null.
	 */
	public String getJsonString(Context context, int id) {
		String res = "";
		try {
			InputStream in = context.getResources().openRawResource(id);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Keys looked up in the "code" object of R.raw.city. Positions line up with provienceZh, e.g.
	 * index 1 "sh" pairs with 上海; both hold 31 entries.
	 */
	public static String provienceStr = "bj,sh,tj,cq,js,ah,fj,gs,gd,gx,gz,hi,he,ha,hl,hb,hn,jl,jx,ln,nm,nx,qh,sd,sx,sn,sc,xz,xj,yn,zj";
	
	public static String provienceZh = "北京,上海,天津,重庆,江苏,安徽,福建,甘肃,广东,广西,贵州,海南,河北,河南,黑龙江,"
			+ "湖北,湖南,吉林,江西,辽宁,内蒙古,宁夏,青海,山东,山西,陕西,四川,西藏,新疆,云南,浙江";

	/**
	 * key:省份  value：市数据
	 */
	public HashMap<String, Object> getCityData(Context context){
		
		HashMap<String, Object> maps = new HashMap<String, Object>();
		
		ArrayList<HashMap<String, String>> list;
		String temp = getJsonString(context, R.raw.city);
		try {
			JSONObject array = new JSONObject(temp).getJSONObject("code");
			String [] ps = provienceStr.split(",");
			for (int i = 0; i < ps.length; i++) {
				String sh = ps[i];
				// getJSONArray throws when the key is missing or not an array, so one absent
				// abbreviation sends control to the catch and the method returns null rather than
				// skipping that key.
				JSONArray citys = array.getJSONArray(sh);
				list = new ArrayList<HashMap<String,String>>();
				if (citys != null) {
					for (int j = 0; j < citys.length(); j++) {
						JSONObject jo = citys.getJSONObject(j);
						HashMap<String, String> cityMap = new HashMap<String, String>();
						cityMap.put("code", jo.getString("code"));
						cityMap.put("name", jo.getString("name"));
						list.add(cityMap);
					}
				}
				maps.put(sh, list);
			}
			return maps;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	
	/**
	 * key:市区  value：区数据
	 */
	public HashMap<String, Object> getAreaData(Context context,ArrayList<String> cc){
		
		HashMap<String, Object> maps = new HashMap<String, Object>();
		
		ArrayList<HashMap<String, String>> list;
		String temp = getJsonString(context, R.raw.qu);
		try {
			JSONObject array = new JSONObject(temp).getJSONObject("code");
			// Keys come from the caller's list instead of a fixed string; an empty cc yields an
			// empty map, and a key missing from R.raw.qu makes the method return null.
			for (int i = 0; i < cc.size(); i++) {
				String sh = cc.get(i);
				JSONArray citys = array.getJSONArray(sh);
				list = new ArrayList<HashMap<String,String>>();
				if (citys != null) {
					for (int j = 0; j < citys.length(); j++) {
						JSONObject jo = citys.getJSONObject(j);
						HashMap<String, String> cityMap = new HashMap<String, String>();
						cityMap.put("code", jo.getString("code"));
						cityMap.put("name", jo.getString("name"));
						list.add(cityMap);
					}
				}
				maps.put(sh, list);
			}
			return maps;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Builds park-related server calls. Each method wraps one JSON object with its own request_type in
 * a JSON array and posts it through a new Request bound to the caller's handler, which gets the
 * reply. getJingWeiRequest instead sends an empty body to a geocoding URL built from the address.
 * A JSONException is printed and nothing is sent.
 */
package com.cymebex.service.request;

import android.os.Handler;
import android.util.Log;

import com.cymebex.fusion.Variable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class NearParkRequest {

	/**
	 * jing is sent as longitude and wei as latitude; the radius is always
	 * Variable.SERVER_SOFT_LIST_NEAR_DISTANCE.
	 */
	public void getListData(Handler handler ,String jing,String wei){
		try {
			Request req = new Request();
			req.setHandler(handler);
			JSONObject object = new JSONObject();
			object.put("request_type", Variable.SERVER_SOFT_LIST_METHOD_NAME);
			object.put("longitude", jing);
			object.put("latitude", wei);
			object.put("radius", Variable.SERVER_SOFT_LIST_NEAR_DISTANCE);
			JSONArray array = new JSONArray();
			array.put(object);
			String body = array.toString();
			Log.e("response_onpark::", body+"");
			req.sendPostRequest(body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void sendScoreRequest(Handler handler ,String pid,String score) {
		try {
			Request req = new Request();
			req.setHandler(handler);
			JSONObject object = new JSONObject();
			object.put("request_type", Variable.SERVER_SOFT_DAFEN_METHOD_NAME);
			object.put("park_id", pid);
			object.put("score", score);
			JSONArray array = new JSONArray();
			array.put(object);
			String body = array.toString();
			Log.e("request_dafen:::", body+"");
			req.sendPostRequest(body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parameters map in order onto the server's field names, whose casing and spelling are kept
	 * exactly as the server expects, e.g. num goes out as CAR_NUMER.
	 */
	public void sendUploadRequest(Handler handler ,String pos,String num,String fee,
			String delc,String longitude,String latitude,String memo,String name,String nick,String qq) {
		try {
			Request req = new Request();
			req.setHandler(handler);
			JSONObject object = new JSONObject();
			object.put("request_type", Variable.SERVER_SOFT_UPLOAD_METHOD_NAME);
			object.put("POSITION",pos);
			object.put("CAR_NUMER",num);
			object.put("PARKING_RATE",fee);
			object.put("DECLARATION",delc);
			object.put("LONGITUDE",longitude);
			object.put("LATITUDE",latitude);
			object.put("MEMO",memo);
			
			object.put("User_Name",name);
			object.put("Nick_Name",nick);
			object.put("qq",qq);
			
			JSONArray array = new JSONArray();
			array.put(object);
			String body = array.toString();
			Log.e("request_upload:::", body+"");
			req.sendPostRequest(body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * type is sent as field_name and postion as position, naming which field of park pid the
	 * request concerns.
	 */
	public void sendJiucuoRequest(Handler handler ,String type,String postion,String pid) {
		try {
			Request req = new Request();
			req.setHandler(handler);
			JSONObject object = new JSONObject();
			object.put("request_type", Variable.SERVER_SOFT_ERROR_METHOD_NAME);
			object.put("park_id", pid);
			object.put("position", postion);
			object.put("field_name",type);
			JSONArray array = new JSONArray();
			array.put(object);
			String body = array.toString();
			Log.e("request_jiucuo:::", body+"");
			req.sendPostRequest(body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getJingWeiRequest(Handler handler ,String addrs) {
		
		String address = null;
		try {
			// Encodes the address so spaces and non-ASCII text survive in the query string, e.g. a
			// space becomes "+".
			address = URLEncoder.encode(addrs, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String output = "json";
		String key = "abc";

		String url = String.format("http://maps.google.com/maps/geo?q=%s&output=%s&key=%s",
				address, output, key);

		URL myURL;
		try {
			myURL = new URL(url);
			// This Request posts to the geocoding URL instead of Variable.SERVER_SOFT_URL.
			Request req = new Request(myURL.toString());
			req.setHandler(handler);
			// An empty body is posted; the handler set above is still needed or nothing is queued.
			req.sendPostRequest("");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}

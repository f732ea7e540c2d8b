/*
 * Posts a new comment as a one-element JSON array via Request, with the server reply going to the
 * given handler. A JSONException while building the body is logged and nothing is sent.
 */
package com.cymebex.service.request;

import android.os.Handler;
import android.util.Log;

import com.cymebex.fusion.Variable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertCommentRequest {

	private static final String TAG = InsertCommentRequest.class.getSimpleName();
 
	public void insertComment(Handler handler,String type,String content,String nickName) {
		try {
			Request req = new Request();
			req.setHandler(handler);
			JSONObject object = new JSONObject();
			object.put("request_type", Variable.SERVER_SOFT_ADD_COMMENT_TAB);
			// The type argument travels as park_id, alongside the comment text and nickname.
			object.put("park_id", type);
			object.put("content", content);
			object.put("nickname", nickName);
			JSONArray array = new JSONArray();
			array.put(object);
			String body = array.toString();
			Log.e("response:::::", body + "");
			req.sendPostRequest(body);
		} catch (JSONException e) {
			Log.v(TAG, "insertComment :[JSONException = ]" + e.getMessage());
		}
	}
}

/*
 * Asks the server for comments by posting a one-element JSON array through Request, whose answer
 * reaches the given handler. Nothing is sent when handler is null, since Request queues only with
 * a handler.
 */
package com.cymebex.service.request;

import android.os.Handler;
import android.util.Log;

import com.cymebex.fusion.Variable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommenctRequest {

	private static final String TAG = GetCommenctRequest.class.getSimpleName();
 
	public void getCommentData(Handler handler,String type) {
		try {
			Request req = new Request();
			req.setHandler(handler);
			JSONObject object = new JSONObject();
			object.put("request_type", Variable.SERVER_SOFT_GET_COMMENT_TAB);
			// The type argument is sent under the park_id field.
			object.put("park_id", type);
			JSONArray array = new JSONArray();
			array.put(object);
			String body = array.toString();
			Log.e("response:::::", body + "");
			req.sendPostRequest(body);
		} catch (JSONException e) {
			Log.v(TAG, "getCommentData :[JSONException = ]" + e.getMessage());
		}
	}
}

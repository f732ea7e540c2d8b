/*
 * Posts a one-element JSON array through Request using the same request_type as
 * GetCommenctRequest, with user.userId in park_id.
 */
package com.cymebex.service.request;

import android.os.Handler;
import android.util.Log;

import com.cymebex.fusion.Variable;
import com.cymebex.mode.User;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserRequest {

	private final String TAG = UpdateUserRequest.class.getSimpleName();
 
	public void updateUser(Handler handler,User user) {
		try {
			Request req = new Request();
			req.setHandler(handler);
			JSONObject object = new JSONObject();
			object.put("request_type", Variable.SERVER_SOFT_GET_COMMENT_TAB);
			// user must be non-null; only JSONException is caught, so a null user throws out of
			// this method.
			object.put("park_id", user.userId);
			JSONArray array = new JSONArray();
			array.put(object);
			String body = array.toString();
			Log.e("response:::::", body + "");
			req.sendPostRequest(body);
		} catch (JSONException e) {
			Log.v(TAG, "updateUser :[JSONException = ]" + e.getMessage());
		}
	}
}

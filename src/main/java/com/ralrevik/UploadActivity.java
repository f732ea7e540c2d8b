/*
 * Screen for submitting a parking lot. It checks that position, space count and fee are filled in,
 * shows a modal progress dialog, and sends every form field with the current coordinates through
 * NearParkRequest. The reply comes to uploadHandler, which shows a success or failure toast and
 * closes the dialog. Message 300 carries the parsed JSON reply; 310 and 311 both show the network
 * error toast.
 */
package com.ralrevik;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cymebex.fusion.Variable;
import com.cymebex.service.request.NearParkRequest;
import com.cymebex.util.ProgressDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传停车场：位置为用户当前所在之处
 */
public class UploadActivity extends EcmcActivity implements View.OnClickListener {

	private EditText positionEt;
	private EditText numEt;
	private EditText feeEt;
	private EditText declarationEt;
	private EditText memoEt;
	private EditText nameEt;
	private EditText nickEt;
	private EditText qqEt;
	private ProgressDialogUtil pdu;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity,
	 * normally the main thread, so handleMessage may touch views.
	 */
	public Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 300:
				try {
					// getString throws JSONException when "reason" is missing, which counts as
					// failure; the comparison with "SCUESS" ignores case.
					String reason = ((JSONObject) msg.obj).getString("reason");
					showToast("SCUESS".equalsIgnoreCase(reason) ? R.string.upload_park_is_success
							: R.string.upload_park_is_false);
				} catch (JSONException e) {
					showToast(R.string.upload_park_is_false);
				}
				break;
			case 310:
			case 311:
				showToast(R.string.system_net_work_error);
				break;
			}
			// Runs for every message, including codes not listed, so any reply ends the progress
			// dialog.
			pdu.closeProgress();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.up_park);
		showTop(getString(R.string.upload_title_text));
		positionEt = (EditText) findViewById(R.id.park_position_edit);
		numEt = (EditText) findViewById(R.id.park_num_edit);
		feeEt = (EditText) findViewById(R.id.park_fee_edit);
		declarationEt = (EditText) findViewById(R.id.up_speach_edit);
		memoEt = (EditText) findViewById(R.id.liu_yan_edit);
		nameEt = (EditText) findViewById(R.id.your_name_edit);
		nickEt = (EditText) findViewById(R.id.weibo_nick_edit);
		qqEt = (EditText) findViewById(R.id.qq_code_edit);
		((Button) findViewById(R.id.up_submit_button)).setOnClickListener(this);
		// Indeterminate and not cancelable, so the user cannot dismiss it before a reply arrives.
		pdu = new ProgressDialogUtil(this, R.string.str_point, R.string.loading, true, false);
	}

	@Override
	public void onClick(View v) {
		String position = positionEt.getText().toString().trim();
		String num = numEt.getText().toString().trim();
		String fee = feeEt.getText().toString().trim();
		// Checks run in order and stop at the first empty field; trim makes a field of only spaces
		// count as empty.
		if ("".equals(position)) {
			showToast(R.string.upload_position_is_null);
		} else if ("".equals(num)) {
			showToast(R.string.upload_num_is_null);
		} else if ("".equals(fee)) {
			showToast(R.string.upload_fee_is_null);
		} else {
			// Optional fields are sent trimmed and may be empty strings; the shifted coordinates
			// become strings by concatenation, so they use Double.toString form.
			pdu.showProgress();
			// 与列表页面相同的偏移量
			new NearParkRequest().sendUploadRequest(uploadHandler, position, num, fee,
					declarationEt.getText().toString().trim(), (Variable.LONGITUDE - 0.006677) + "",
					(Variable.LATITUDE - 0.006131) + "", memoEt.getText().toString().trim(),
					nameEt.getText().toString().trim(), nickEt.getText().toString().trim(),
					qqEt.getText().toString().trim());
		}
	}
}

/*
 * Input dialog with a title, an edit field and confirm and cancel buttons; onCreate finds the four
 * views by resource id and the getters hand them to callers for setup.
 */
package com.cymebex.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrevik.R;

/**
 * 带输入框的通用对话框
 * 
 */
public class CommonDialog extends Dialog {

	private Button sureBtn;
	private Button cancelBtn;
	private EditText editText = null;
	private TextView titleText = null;

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		this.getWindow().setAttributes(lp);
		// Each field stays null if the content view has no view with that id.
		this.sureBtn = (Button) findViewById(R.id.dafen);
		this.cancelBtn = (Button) findViewById(R.id.quxiao);
		this.editText = (EditText) findViewById(R.id.jiu_cuo_edit);
		this.titleText = (TextView) findViewById(R.id.jiu_cuo_title);
	}

	/**
	 * All getters return null before onCreate runs.
	 */
	public Button getSureBtn() {
		return sureBtn;
	}

	public Button getCancelBtn() {
		return cancelBtn;
	}

	public TextView getTextTitle() {
		return titleText;
	}

	public EditText getEditText() {
		return editText;
	}
}

/*
 * Rating dialog with a title, a radio group and confirm and cancel buttons; onCreate finds the
 * four views by resource id for callers to reach through the getters.
 */
package com.cymebex.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrevik.R;

/**
 * 打分弹出框
 * 
 */
public class DafenDialog extends Dialog {

	private Button sureBtn;
	private Button cancelBtn;
	private RadioGroup radioGroup = null;
	private TextView titleText = null;

	public DafenDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		this.getWindow().setAttributes(lp);
		// Reuses the button and title ids of the input dialog; a field stays null if the content
		// view has no view with its id.
		this.sureBtn = (Button) findViewById(R.id.dafen);
		this.cancelBtn = (Button) findViewById(R.id.quxiao);
		this.radioGroup = (RadioGroup) findViewById(R.id.rg_main_btns_2);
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

	public RadioGroup getRadioGroup() {
		return radioGroup;
	}
}

/*
 * Wraps one ProgressDialog built once from string resources; showProgress and closeProgress check
 * isShowing first, so repeated calls in any order do nothing extra. Use it on the UI thread.
 */
package com.cymebex.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的进度对话框
 */
public class ProgressDialogUtil {

	private ProgressDialog dialog;

	public ProgressDialogUtil(Context context, int titleRes, int messageRes, boolean indeterminate, boolean cancelable) {
		dialog = new ProgressDialog(context);
		dialog.setTitle(titleRes);
		// setMessage takes text, so the resource id is resolved here, while setTitle accepts the
		// id directly.
		dialog.setMessage(context.getString(messageRes));
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
	}

	public void showProgress() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void closeProgress() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

/*
 * Builds, shows and returns a two-button confirm dialog whose buttons report true or false to one
 * DialogCallBack. Because setCancelable(false) stops back presses and outside taps from closing
 * it, the only way out is a button press, which always reaches the callback. AlertDialog buttons
 * also dismiss the dialog by default.
 */
package com.cymebex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralrevik.R;

/**
 * 确定/取消对话框
 */
public class DialogUtils {

	public interface DialogCallBack {
		/**
		 * @param is 点击确定为true，取消为false
		 */
		void callBack(boolean is);
	}

	/**
	 * Must be called on the UI thread with a Context that can show windows, such as an Activity;
	 * callBack is only used on a click, so a null one fails then rather than here.
	 */
	public static AlertDialog dialogBuilder(Context context, String title, String message, final DialogCallBack callBack) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						callBack.callBack(true);
					}
				}).setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						callBack.callBack(false);
					}
				}).create();
		dialog.show();
		return dialog;
	}
}

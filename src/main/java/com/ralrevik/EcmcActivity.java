/*
 * Base activity shared by the app's screens: it records the current activity in MainManager, hides
 * the title bar and soft keyboard, keeps the screen on, and lets one call to exit close every live
 * screen. Each instance registers a receiver for the telberia_finish broadcast in onCreate and
 * removes it in onDestroy; exit sends that broadcast, so every registered screen finishes and the
 * process ends shortly after. A loading overlay is shown and hidden through gifHandler messages 1
 * and 2, but only once a subclass's initGifView has built its views. It also offers toast, unit
 * conversion, top bar, cookie copying and request bookkeeping helpers.
 */
package com.ralrevik;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.cymebex.fusion.Variable;
import com.cymebex.logic.MainManager;
import com.cymebex.service.http.cookie.CookieManager;
import com.cymebex.service.request.Request;

import java.util.HashMap;

public abstract class EcmcActivity extends Activity{
	
	/**Log Tag*/
	private final String TAG = "==EcmcActivity==";
	/**定义进度条*/
	private GifView gifview = null;
	/**定义进行条view*/
	private RelativeLayout gifLayout = null;
	/**布局*/
	private PopupWindow gifPopupWindow;
	/**布局*/
	private RelativeLayout gifRoot;
	
	protected View body = null;
	public boolean isGifLoaded = false; 
	public boolean gifShowing = false;
	public boolean finish  = false;
	
	/**
	 * Pending requests are keyed by the int passed to addRequest, converted to a string; a second
	 * request with the same key replaces the first.
	 */
	protected HashMap<String, Request> requestList = new HashMap<String, Request>();
    /**
     * 进度条界面更新回调
     */
	protected Handler gifHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/* 显示加载进图条 */
			case 1:
				showGifView();
				break;
			/* 隐藏加载条 */
			case 2:
				finshGifView();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here and again in onStart, so it points at whichever screen came to the front last.
		MainManager.currentActivity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置屏幕长明
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		Log.i(TAG, "onCreate " + getLocalClassName());
		
		// Registered per instance so the telberia_finish broadcast from exit reaches every screen
		// still alive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("telberia_finish");
		registerReceiver(mFinishReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy " + getLocalClassName());
		super.onDestroy();
		
		unregisterReceiver(mFinishReceiver);
		
		// Gif cleanup happens only if a subclass built the overlay; isGifLoaded is cleared
		// afterwards.
		if (gifLayout != null) {
			gifview.destroyDrawingCache();
			gifview = null;
			isGifLoaded = false;
		}
	}
	
	@Override
	protected void onStart() {
		Log.i(TAG, "onstart " + getLocalClassName());
		super.onStart();
		MainManager.currentActivity = this;
		// 加载load
		if (!isGifLoaded) {
			isGifLoaded = true;
			initGifView();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void finish() {
		Log.i(TAG, "finish " + getLocalClassName());
		super.finish();
		// Records that finish has been called on this screen.
		finish = true;
	}
	
	/**
	 * 初始化加载资源
	 */
	protected void initGifView(){

	}
	
	/**
	 * 显示加载进度条
	 */
	public void showGifView() {
		// Guards against a second show while visible and against views a subclass never created;
		// gifRoot gets the gif view again on each show because hiding removes it.
		if (!gifShowing && gifLayout != null && gifview != null) {
			Log.i(TAG, "showGifView.....");
			gifLayout.setVisibility(View.VISIBLE);
			gifRoot.removeAllViews();
			gifRoot.addView(gifview);
			gifPopupWindow.showAtLocation(gifLayout, Gravity.LEFT|Gravity.TOP, 0, 0);
			gifShowing = true;
		}
	}
	
	/**
	 * 隐藏加载进度条
	 */
	public void finshGifView() {
		// Does not check gifShowing, so it dismisses the popup and detaches the gif whether or not
		// the overlay was shown.
		if (gifLayout != null) {
			Log.i(TAG, "finshGifView....");
			gifRoot.removeAllViews();
			gifPopupWindow.dismiss();
			gifLayout.setVisibility(View.GONE);
			gifShowing = false;
		}
	}
	
	/**
	 * 显示Toast
	 * @param failMessage
	 */
	protected void tip(String failMessage){
		// Prefixing an empty string turns a null message into the text "null" instead of failing.
		Toast.makeText(getApplicationContext(),
				"" + failMessage, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 显示Toast
	 * @param res 消息ID
	 */
	protected void tip(int res){
		Toast.makeText(getApplicationContext(), res, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 * @param context 上下文环境   
	 * @param dipValue 指定修改dip大小
	 */
	protected int dip2px(Context context, float dipValue) {
		// Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 10.5 dip
		// gives 15.75 + 0.5 and returns 16.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 * @param context 上下文环境   
	 * @param pxValue 指定修改px大小
	 */
	protected int px2dip(Context context, float pxValue) {
		// Inverse of dip2px with the same rounding: at density 1.5, 16 px gives 10.67 + 0.5 and
		// returns 11.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 获取AlertDialog Builder
	 */
	protected AlertDialog.Builder getBuilder(){
		return new AlertDialog.Builder(this);
	}

	/**
	 * 退出方法
	 * 
	 */
	public void exit() {
		
		// User info is released before either shutdown path.
		MainManager.getInstance().releaseUserInfo();
		
		int apiLevel = -1;

		try {
			// Build.VERSION.SDK is a string; if it does not parse, apiLevel stays -1 and the
			// broadcast path is taken.
			apiLevel = Integer.parseInt(Build.VERSION.SDK);
		} catch (NumberFormatException nfe) {
		}
		
		// On API 3 to 7, restartPackage ends the app directly. Otherwise the telberia_finish
		// broadcast makes each registered screen finish and exit the process, while the calling
		// thread waits one second.
		if (apiLevel > 2 && apiLevel < 8) {
			// API 3 to 7
			String packName = this.getPackageName();
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(packName);
		}else{
			this.getApplicationContext().sendBroadcast(new Intent("telberia_finish"));
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 打开周边应用
	 * 
	 * @param packName
	 */
	public void startAPP(String packName) {
		try {
			PackageManager pm = this.getPackageManager();

			// Any failure to find or start the app is caught and only logged.
			Intent appIntent = pm.getLaunchIntentForPackage(packName);
			startActivity(appIntent);

		} catch (Exception e) {
			Log.e("startAPP", "e=" + e.getMessage());
		}
	}
	
	
 	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Menu item ids are fixed numbers; unmatched ids do nothing, and false is returned in
		// every case.
		switch (item.getItemId()) {

		case 9:
			feedBack();

			break;

		case 8:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_SUBJECT, "标题");
			share.setType("text/plain");
			startActivity(Intent.createChooser(share, "请选择分享方式"));

			break;

		case 6:
			showMoreDiag(6);
			break;

		case 5:
			showMoreDiag(5);
			break;
			
		case 3:
			openSearch();
			break;
			
		case 2:
			goHome();
		    break;

		}

		return false;
	}
	private void openSearch() {
		
	}
	
	/**
	 * 显示对话框
	 * 
	 * @param itemID
	 */
	public void showMoreDiag(int itemID) {
		
	}
	
	private void goHome(){
		this.finish();
	}
	
	/**
	 * 顶部栏
	 * @param title
	 */
	protected void showTop(String title){
		// Expects the layout to contain title_back and title_text views. A null title is shown as
		// empty text, and the back button only finishes this screen.
		ImageButton back=(ImageButton)findViewById(R.id.title_back);
		TextView t=(TextView)findViewById(R.id.title_text);
		if(title==null){
			title="";
		}
		setTitle(title);
		t.setText(title);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EcmcActivity.this.finish();
			}
		});
	}
	
	protected void feedBack() {
		}
	
	    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResult.requestCode=" + requestCode + ",resultCode=" + resultCode);
	
		// 判断是否登录成功
		if (!Variable.Session.IS_LOGIN){
			Log.i(TAG, "back from LoginActivity but not login....");
			
		}else{
			Intent intent = new Intent();
			switch (requestCode) {
			case 999:
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 将登录地址的cookie复制到WebView的cookie中
	 * @param url
	 */
	protected void initCookie(String url){
		try{
			// Reads the cookies stored for Variable.SERVER_LOGIN_URL in the app's own
			// CookieManager and copies each ;-separated pair into the WebView cookie manager under
			// url, so WebView requests to url carry them. Any exception is logged and ignored.
			String cookie = CookieManager.getInstance().getCookie(Variable.SERVER_LOGIN_URL);
			
			Log.i(TAG, "" + cookie);
			if(cookie != null){
				String[] s = cookie.split(";");
				for (int i = 0; i < s.length; i++) {
					android.webkit.CookieManager.getInstance().setCookie(url, s[i]);
				}
			}
			String c = android.webkit.CookieManager.getInstance().getCookie(url);
			Log.i(TAG, "cookie=" + c);
		}catch(Exception e){
			Log.e(TAG, "e=" + e.getMessage());
		}
		
	}
	
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes this screen, then a background thread waits 500 ms and ends the whole
			// process with System.exit, giving finish time to proceed first.
			if ("telberia_finish".equals(intent.getAction())) {
				Log.e(TAG, "I am " + EcmcActivity.this.getLocalClassName() + ",now finishing myself...");
				
				EcmcActivity.this.finish();
				Thread thread = new Thread(){
					@Override
					public void run() {
						try {
							Thread.sleep(500l);
						} catch (InterruptedException e) {
						}
						System.exit(0);
					}
				};
				
				thread.start();
			}

		}

	};
	
	/**
	 * Synchronized together with removeRequest, so the map can be changed from more than one
	 * thread.
	 */
	public synchronized void addRequest(int time, Request request) {
		requestList.put(time + "", request);
	}
	public synchronized void removeRequest(int time) {
		requestList.remove(time + "");
	}
	
	protected void cancel() {
		
	}

	protected void showToast(int res) {
		Toast.makeText(this, res, Toast.LENGTH_LONG).show();
	}
}

/*
 * Wraps a WebView for an EcmcActivity, with JavaScript enabled and a JSEcmc object exposed to
 * pages as "ecmc". It also drives a loading gif and custom back navigation. Chrome progress
 * reports are mapped to a target value. A TimerTask on MainManager.timer raises a simulated
 * progress toward that target every 350 ms, showing the gif each step. Once either value reaches
 * 95, the timer is closed and the WebView is put into the body layout. The abort flag, set by
 * back, stops the next page start and mutes progress callbacks until a page start or finish resets
 * it.
 */
package com.telberia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cymebex.fusion.Variable;
import com.cymebex.logic.MainManager;
import com.cymebex.mode.JSEcmc;
import com.cymebex.util.Util;
import com.ralrevik.EcmcActivity;

import java.util.TimerTask;

public class MyWebView {
	private final String TAG = "==MyWebView==";
	/**
	 * Period in milliseconds between simulated progress steps.
	 */
	private static final long REFRESHTIME = 350L;
	private final int LOADFINISH = 0;
	private final int ISLOADING = 1;
	private final int FINISH = 95;
	/**
	 * These three are static, so every MyWebView instance shares them.
	 */
	private static int currentProgress = 0;
	private static int realProgress = 0;
	private static int increase = 5;
	private TimerTask progressTask = null;
	private boolean isProgressVisible = false;
	private Object syncObj = new Object();
	public boolean abort = false;
	private EcmcActivity context;
	public WebView webView;
	private RelativeLayout bodyLayout;
	private JSEcmc jsEcmc;
	private int bussinePageCount = 0;
	
	public MyWebView(EcmcActivity context, RelativeLayout content) {
		this.context = context;
		webView = new WebView(context);
		bodyLayout = content;
		jsEcmc = new JSEcmc(context, webView);
		abort = false;
		initWebview(webView, new MyWebViewClient(), new MyWebChromeClient(), jsEcmc);

	}

	/**
	 * 关闭定时器
	 */
	protected void closeTimer() {
		// The task is dropped as well as cancelled, because a cancelled TimerTask cannot be
		// scheduled again. The next progress report then builds a new one.
		synchronized (syncObj) {
			if (progressTask != null)
				progressTask.cancel();
			currentProgress = 0;
			isProgressVisible = false;
			progressTask = null;
		}
	}
	/**
	 * 重新计数
	 */
	private void initTimer() {
		progressTask = new TimerTask() {
			@Override
			public void run() {
				synchronized (syncObj) {
					// A step is kept only if it does not pass realProgress. For example, with
					// current at 80 and real at 82, 85 is undone and no message is sent.
					currentProgress += increase;
					if (currentProgress <= realProgress) {
						processhandler.sendMessage(processhandler.obtainMessage(ISLOADING, null));
					} else {
						currentProgress -= increase;
					}
				}
			}
		};
	}

	class MyWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "shouldOverrideUrlLoading.url=" + url);
			// tel: links are not loaded, yet true is still returned, so the WebView does nothing
			// with them.
			if (!url.startsWith("tel:")) {
				// 只有本应用服务器的页面在本视图中打开(页面可调用ecmc对象), 其他页面交给浏览器
				if (!Uri.parse(Variable.SERVER_SOFT_URL).getHost().equals(Uri.parse(url).getHost())) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Counts pages whose names are upper case, so back can skip them in one jump.
				if (Util.isUpperCase(Util.getUrlPageName(url))) {
					bussinePageCount++;
				}
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i(TAG, "onPageStarted.url=" + url);
			Log.i(TAG, "abort=" + abort);
			// An abort is consumed by a single page start, which is stopped.
			if (abort) {
				webView.stopLoading();
				abort = false;
			} else {
				if (url.startsWith("tel:"))
					webView.stopLoading();
				else // started page was not interupted.
					super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i(TAG, "onPageFinished.url=" + url);
			Log.i(TAG, "abort=" + abort);
			abort = false;
			super.onPageFinished(view, url);
		}
	}
	class MyWebChromeClient extends WebChromeClient {
		@Override
		// 让网页显示进度条
		public void onProgressChanged(WebView view, int progress) {
			if (!abort) {
				// Early reports below 30 show the gif right away; the handler ignores the progress
				// string in obj.
				if (progress < 30) {
					processhandler.sendMessage(processhandler.obtainMessage(ISLOADING, "" + progress));
				}
				if (progressTask == null) {
					initTimer();
				}
				synchronized (syncObj) {
					if (!isProgressVisible) {
						isProgressVisible = true;
							MainManager.timer.schedule(progressTask, 20, REFRESHTIME);
					}
				}
				// This maps 0..100 to 75..100 (progress + 300, divided by 4). For example, 0 gives
				// 75, 60 gives 90 and 80 gives 95, so the finish branch below is reached at
				// progress 80.
				realProgress = (progress + 300) >> 2;
	
				Log.i(TAG, "realProgress=" + realProgress);
				// LOADFINISH is sent only when raw progress is 95 or more. At progress 80, for
				// instance, the WebView is shown but the gif stays.
				if (currentProgress >= FINISH || realProgress >= FINISH) {
					closeTimer();
					if (progress >= FINISH)
					processhandler.sendMessage(processhandler.obtainMessage(LOADFINISH, null));
					// Replaces whatever the body layout held with the WebView each time the
					// threshold is met.
					bodyLayout.removeAllViews();
					bodyLayout.addView(webView);
					webView.requestFocus();
				}
				// Window progress runs from 0 to 10000, so progress 100 fills it.
				context.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
				super.onProgressChanged(view, progress);
			}
		}

		// 重写网页提示框
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// 构建一个Builder来显示网页中的对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(MainManager.currentActivity);
			// The alert cannot be cancelled, so the page's JsResult is confirmed only through the
			// OK button; returning true marks the alert as handled here.
			builder.setTitle("提示");
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			builder.setCancelable(false);
			builder.create().show();
			return true;
		}
	}

	/**
	 * Message objects are ignored: LOADFINISH hides the gif and ISLOADING shows it.
	 */
	protected Handler processhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOADFINISH :
					context.finshGifView();
					break;
				case ISLOADING :
					context.showGifView();
					break;
				default :
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns true when the press was handled. While the gif shows and history exists, the first
	 * press sets abort, goes back and hides the gif; later presses are consumed until abort
	 * clears. With no history it only stops loading and returns false. Otherwise, history is
	 * walked back.
	 */
	public boolean back() {
		if (context.gifShowing) {
			if (webView.canGoBack()) {
				if (!abort) {
					Log.i(TAG, "back.2");
					abort = true;
					webView.goBack();
					closeTimer();
					processhandler.sendMessage(processhandler.obtainMessage(LOADFINISH, null));
				} else {
					Log.i(TAG, "back.3");
				}
				return true;
			} else {
				Log.i(TAG, "back.1");
				abort = true;
				webView.stopLoading();
			}
		} else if (webView.canGoBack()) {
			Log.i(TAG, "back.4");
			if (Util.isUpperCase(Util.getUrlPageName(webView.getUrl()))) {
				// Jumps back over every counted upper-case page at once; for example, a count of 3
				// goes back three entries.
				webView.goBackOrForward(-bussinePageCount);
				bussinePageCount = 0;
				return true;
			}
			webView.goBack();
			return true;
		}
		Log.i(TAG, "back.5");
		return false;
	}
	/**
	 * 初始化WebView
	 * 
	 * @param webviewclient
	 *            继承WebViewClient的具体类
	 * @param webchromeclient
	 *            继承WebChromeClient的具体类
	 */
	public void initWebview(WebView webView, WebViewClient webviewclient, WebChromeClient webchromeclient,
			JSEcmc jsEcmc) {

		webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		WebView.enablePlatformNotifications();
		webView.setHttpAuthUsernamePassword("10.0.0.172", "", "", "");
		// 若是网页中的链接也通过wbeView来打开就需要设置setWebViewClient()
		// 没有setWebViewClient，默认是通过系统中的默认浏览器来打开这个链接，
		webView.setWebChromeClient(webchromeclient);
		webView.setWebViewClient(webviewclient);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);// 页面不可访问本地文件
		webView.getSettings().setPluginsEnabled(true); // 设置使用插件

		webView.getSettings().setSaveFormData(false);// 取消表单数据保存
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setLoadsImagesAutomatically(true);// 主要是用于控制图片

		webView.getSettings().setUserAgentString(Variable.UA);// 替换User-Agent
		// Uses a cached copy whenever one exists, even if stale, and goes to the network only when
		// none is cached.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setSupportZoom(false); // 不出现放大和缩小的按钮
		webView.getSettings().setBuiltInZoomControls(false);
		// 第一个参数为类的对象化，第二个为提供给JS用的接口
		webView.addJavascriptInterface(jsEcmc, "ecmc");

		// 加上这句话webView可以重新获得焦点，否则点击反应会有延时。另外获取焦点后webView会比输入法先关闭
		webView.requestFocusFromTouch();
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
	}
}

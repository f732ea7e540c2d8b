/*
 * Downloads an installable package to external storage while a status-bar notification is shown,
 * then opens the system installer on the saved file. downloadWidthNotify posts the notification,
 * deletes any earlier copy of the file and sends the download request with iHttpListener as the
 * callback. The listener keeps Variable.Session.IS_DOWNLOADING and the static progress up to date
 * and hands events to progressHandler. When it receives DOWNLOADED, progressHandler cancels the
 * notification and starts an ACTION_VIEW intent on the saved file.
 */
package com.cymebex.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.cymebex.fusion.Variable;
import com.cymebex.service.http.IHttpListener;
import com.cymebex.service.request.Request;

import java.io.File;
import java.util.TimerTask;

public class Installer {
	
	private static final String TAG = "==Installer==";
	public Context context;
	
	public Installer(Context context) {
		super();
		this.context = context;
	}
	
	
	private NotificationManager manager;

	
	private final int DOWNLOADING = 1;
	private final int DOWNLOADED = 2;
	private int currentNotificationIndex = 0;
	
	/**
	 * Set only when storage is mounted; the DOWNLOADED branch builds the install URI from it.
	 */
	private File myTempFile;

	
	
	private RemoteViews remoteViews = null;

	private Notification notification = new Notification();

	/**
	 * Download percentage, 0 to 100, static and so shared by every Installer instance.
	 */
	public static int progress = 0;
	/**
	 * Starts at 0, so the first progress callback always passes the 300 ms check.
	 */
	private long lastPaint;
	/**
	 * 带通知栏的软件下载方式
	 */
	public void downloadWidthNotify(String downloadUrl) {

		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification.icon = android.R.drawable.stat_sys_download;
		notification.contentView = remoteViews;
		// 显示在顶端状态栏
		manager.notify(currentNotificationIndex, notification);

		// When external storage is not mounted, no request is sent and myTempFile stays null.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// =====================================设置文件保存位置==========================================
			File sdCardDir = Environment.getExternalStorageDirectory();
			myTempFile = new File(sdCardDir, "ecmc.apk");
			// 判断该文件路径是否存在
			if (myTempFile.exists()) {
				// 删除原先存在的文件
				myTempFile.delete();
			}
			// =======================================================================================

			// 发送下载请求
			Request request = new Request(Variable.SERVER_SOFT_URL);
			request.sendDownloadRequest(iHttpListener,
					sdCardDir.getName() + "/ecmc.apk");
		}
	}

	private void cancelNotification() {
		manager.cancel(currentNotificationIndex);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the Installer, so
	 * construction must happen on a looper thread such as the main thread.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADED:
				cancelNotification();
				// 执行安装程序
				Intent intent = new Intent();
				// Needed because context may not be an Activity, and starting an activity from a
				// non-Activity context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				String type = "application/vnd.android.package-archive";
				intent.setDataAndType(Uri.fromFile(myTempFile), type);
				context.startActivity(intent);
				break;
			}
			super.handleMessage(msg);
		}
	};
	private IHttpListener iHttpListener = new IHttpListener() {
		@Override
		public void successDownloadCallback() {
			Variable.Session.IS_DOWNLOADING = false;
			progress = 100;
			
			// The 300 ms delay runs on the shared MainManager timer thread, and posting through
			// progressHandler moves the install step back onto the handler's thread.
			MainManager.timer.schedule(new TimerTask() {
				@Override
				public void run() {
					progressHandler.sendEmptyMessage(DOWNLOADED);
				}
			}, 300);
		}

		@Override
		public void onProgressChanged(long getLength, long totalLength) {

			Log.i(TAG, "getLength=" + getLength + ",totalLength=" + totalLength);
			// The multiplication is done in long before the cast, so large files don't overflow;
			// for example, 2500 of 10000 bytes gives 250000 / 10000 = 25.
			progress = (int) (getLength * 100 / totalLength);
			// Posts at most one progress message per 300 ms, however often the download reports
			// progress.
			if (System.currentTimeMillis() - lastPaint > 300) {
				progressHandler.sendEmptyMessage(DOWNLOADING);
				lastPaint = System.currentTimeMillis();
			}
		}

		@Override
		public void onError(int errorCode, String msg) {
			Variable.Session.IS_DOWNLOADING = false;
			cancelNotification();
		}

		@Override
		public void startDownloadCallback() {
			Variable.Session.IS_DOWNLOADING = true;
		}

		@Override
		public void pausedCallback() {
		}

		@Override
		public void canceledCallback() {
		}
	};

}

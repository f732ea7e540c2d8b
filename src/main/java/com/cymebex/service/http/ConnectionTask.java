/*
 * Performs one HTTP exchange on a TaskQueue worker thread: either a POST whose reply goes to a
 * Handler as message 300, as bytes or as a parsed JSONObject, or, when built with an
 * IHttpListener, a GET download streamed to a file with progress callbacks. Cookies from
 * CookieManager are sent with each request, and Set-Cookie headers of POST replies are stored
 * back. Errors reach the listener through fail, and the canceled flag set by onCancelTask from
 * another thread silences later callbacks. The timeout TimerTask comes from TaskQueue through
 * setTimeoutTask and is only scheduled if setTimer was called first.
 */
package com.cymebex.service.http;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.cymebex.fusion.Variable;
import com.cymebex.service.http.cookie.CookieManager;
import com.cymebex.service.threadpool.TaskObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 一次网络请求：POST数据并把响应交给handler，或下载文件。在TaskQueue的工作线程中执行
 */
public class ConnectionTask implements TaskObject {

	private final String TAG = "==ConnectionTask==";

	/** 响应以字节数组交给handler */
	public static final int TYPE_BYTES = 4;

	/**
	 * Sent as the Content-Type header of a POST only when non-null; otherwise no header is set
	 * here.
	 */
	public String contentType = null;
	/** 下载文件的保存路径 */
	public String oldUrl = null;

	private IStatusListener statusListener;
	private IHttpListener httpListener;
	private Handler handler;
	private int timeout = Variable.HTTP_TIMEOUT;
	/**
	 * Compared with TYPE_BYTES; any other value makes the reply be parsed as a UTF-8 JSON object.
	 */
	private int type = 0;
	private int requestType = 0;
	private String httpUrl;
	private byte[] dataBuf;
	/**
	 * Passed back unchanged in every IStatusListener callback.
	 */
	private int timeStamp;
	private Timer timer;
	private TimerTask timeoutTask;
	private HttpURLConnection conn;
	/**
	 * Volatile because onCancelTask runs on the cancelling thread while runTask reads the flag on
	 * the worker, with no lock between them.
	 */
	private volatile boolean canceled = false;

	public ConnectionTask(IStatusListener listener, int timeout, Handler handler) {
		this.statusListener = listener;
		this.timeout = timeout;
		this.handler = handler;
	}

	public ConnectionTask(IStatusListener listener, int timeout, Handler handler, int type) {
		this(listener, timeout, handler);
		this.type = type;
	}

	/**
	 * 下载文件
	 */
	public ConnectionTask(IHttpListener listener, String url, int timeout) {
		// A non-null httpListener is what switches runTask to download mode; statusListener and
		// handler stay null with this constructor.
		this.httpListener = listener;
		this.httpUrl = url;
		this.timeout = timeout;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setDataBuf(byte[] dataBuf) {
		this.dataBuf = dataBuf;
	}

	@Override
	public void setTimeStamp(int t_stamp) {
		this.timeStamp = t_stamp;
	}

	@Override
	public int getTimeStamp() {
		return timeStamp;
	}

	@Override
	public void runTask() throws InterruptedException {
		try {
			// Kept in a field so onCancelTask can disconnect it from another thread, ending a read
			// in progress.
			conn = (HttpURLConnection) new URL(httpUrl).openConnection();
			String cookie = CookieManager.getInstance().getCookie(httpUrl);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			// The cookie is set before the branch, so downloads carry the same cookies as POSTs.
			if (httpListener != null) {
				download();
				return;
			}
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			OutputStream out = conn.getOutputStream();
			// A null dataBuf still sends an empty body, so the POST always writes zero or more
			// bytes.
			out.write(dataBuf == null ? new byte[0] : dataBuf);
			out.close();
			// getInputStream throws IOException for error status codes of 400 and above, so those
			// replies go to fail instead of the handler.
			InputStream in = conn.getInputStream();
			// Header names are matched ignoring case; the status line's entry has a null key, for
			// which equalsIgnoreCase returns false.
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
					CookieManager.getInstance().setCookie(httpUrl, h.getValue());
				}
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(in, body, -1);
			// The timer is stopped before the cancel check, so a finished or canceled task never
			// fires its timeout later.
			stopTimeoutTimer();
			if (canceled) {
				return;
			}
			// Type 4 hands over the raw bytes, which UpdateManager.parseCheckUpdate casts in the
			// tests; otherwise text such as {"result":"0"} becomes a JSONObject, and malformed
			// text ends in fail with the JSON message.
			if (type == TYPE_BYTES) {
				handler.sendMessage(handler.obtainMessage(300, body.toByteArray()));
			} else {
				handler.sendMessage(handler.obtainMessage(300, new JSONObject(body.toString("UTF-8"))));
			}
		} catch (IOException e) {
			// IOException uses toString, so the message includes the class name, e.g.
			// java.net.ConnectException, which the update test finds in its toast.
			fail(e.toString());
		} catch (JSONException e) {
			fail(e.getMessage());
		} finally {
			// Runs on every path, including the early return after download.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void download() throws IOException {
		httpListener.startDownloadCallback();
		InputStream in = conn.getInputStream();
		// oldUrl must be set before a download starts; a relative path is taken from the storage
		// root's parent, e.g. storage at /mnt/sdcard and oldUrl "sdcard/ecmc.apk" give
		// /mnt/sdcard/ecmc.apk.
		File file = new File(oldUrl);
		if (!file.isAbsolute()) {
			// 路径以存储卡目录名开头，相对其上级目录
			file = new File(Environment.getExternalStorageDirectory().getParentFile(), oldUrl);
		}
		// The mkdirs result is ignored, so a failure to create folders shows up as the
		// FileOutputStream exception.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			// getContentLength is -1 when the server sends no length, and that -1 is passed on as
			// the progress total.
			copy(in, out, conn.getContentLength());
		} finally {
			out.close();
		}
		stopTimeoutTimer();
		// Success is reported only when not canceled; the written file stays on disk either way.
		if (!canceled) {
			httpListener.successDownloadCallback();
		}
	}

	/**
	 * Streams in chunks of up to 4096 bytes and closes the input but not the output. During
	 * downloads it reports progress after every chunk; chunk sizes depend on the stream, but the
	 * last call's count equals the bytes written.
	 */
	private void copy(InputStream in, OutputStream out, long total) throws IOException {
		byte[] buf = new byte[4096];
		long got = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			got += n;
			if (httpListener != null) {
				httpListener.onProgressChanged(got, total);
			}
		}
		in.close();
	}

	private void fail(String cause) {
		stopTimeoutTimer();
		if (canceled) {
			return;
		}
		Log.e(TAG, httpUrl + " " + cause);
		if (httpListener != null) {
			httpListener.onError(-1, cause);
		} else {
			statusListener.onConnError(timeStamp, cause);
		}
	}

	@Override
	public void onCancelTask() {
		canceled = true;
		if (conn != null) {
			conn.disconnect();
		}
	}

	@Override
	public void onTaskResponse(int response) {
		// Any response other than RESPONSE_SUCCESS counts as a timeout: downloads get onError with
		// that code, POSTs get onTimeOut.
		if (response == RESPONSE_SUCCESS) {
			return;
		}
		if (httpListener != null) {
			httpListener.onError(response, "timeout");
		} else {
			statusListener.onTimeOut(timeStamp, httpUrl);
		}
	}

	@Override
	public void startTimeoutTimer() {
		// Needs both a Timer from setTimer and a TimerTask from the queue, or the request has no
		// timeout; a TimerTask can be scheduled only once, so a second call throws
		// IllegalStateException.
		if (timer != null && timeoutTask != null) {
			timer.schedule(timeoutTask, timeout);
		}
	}

	@Override
	public void stopTimeoutTimer() {
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
	}

	@Override
	public void setTimeoutTask(TimerTask task) {
		this.timeoutTask = task;
	}
}

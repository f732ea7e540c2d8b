package com.ralrevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import parkserver.ParkServer;

/**
 * Base of the screen tests: the park server stand-in on the port res/raw/serverurl names, and the
 * start screen opened first, as the app starts, so MainManager.init has run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ParkServer server;
	protected Main main;

	@Before
	public void startApp() throws Exception {
		server = ParkServer.start(17001, 2, "APK".getBytes());
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds or 10 s pass. */
	protected static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call() || System.currentTimeMillis() > end) {
				return condition.call();
			}
			Thread.sleep(20);
		}
	}

	/** Idles until a toast with this text shows. */
	protected static boolean toastShown(final String text) throws Exception {
		return idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static <T extends Activity> T open(Class<T> cls, android.content.Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	/** Posts one park request to the server, as the app's requests do, and returns the reply. */
	protected String post(String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/Park/phone/Main.jspx").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("[" + json + "]").getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1) {
			b.write(buf, 0, n);
		}
		return b.toString("UTF-8");
	}

	/** Adds a place where the list screens look for it: at (lat, lon) less their offsets. */
	protected void addPlace(String position, double lat, double lon) throws Exception {
		post("{\"request_type\":\"t_park_insert\",\"POSITION\":\"" + position + "\",\"CAR_NUMER\":\"30\","
				+ "\"PARKING_RATE\":\"5元/小时\",\"DECLARATION\":\"地下\",\"LONGITUDE\":\"" + (lon - 0.006677)
				+ "\",\"LATITUDE\":\"" + (lat - 0.006131) + "\",\"MEMO\":\"" + position + "入口\","
				+ "\"User_Name\":\"张三\",\"Nick_Name\":\"小张\",\"qq\":\"12345\"}");
	}
}

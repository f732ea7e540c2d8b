/*
 * Robolectric tests of UpdateManager. The first sets the installed version to 1, runs the update
 * check against a local server for versions 3, 2, 1 and -1, then parses each reply and checks the
 * message code, the download address and the forced-update and maintenance flags. The second
 * forces an update and expects the install intent for ecmc.apk, then repeats against a closed port
 * and expects a toast naming ConnectException.
 */
package com.cymebex.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymebex.fusion.Variable;
import com.ralrevik.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import parkserver.ParkServer;

public class UpdateManagerTest extends AppTest {

	/** The check's reply parses to 320 with the address for a newer version (odd: forced), 324 otherwise, -1: maintenance. */
	@Test
	public void checkUpdateThenParse() throws Exception {
		Variable.SOFT = 1;
		for (int n : new int[] { 3, 2, 1, -1 }) {
			// The flags are static, so each pass resets them before the check.
			Variable.Session.IS_FOURCE_UPDATE = false;
			Variable.Session.IS_WEIHU = "";
			// A fresh server for each version n, stopped in finally before the next pass starts
			// one.
			ParkServer ps = ParkServer.start(0, n, null);
			try {
				String base = "http://127.0.0.1:" + ps.port() + "/Park/phone/";
				Variable.SERVER_CHECKUPDATE_URL = base + "checkUpdate.jspx";
				List<Message> got = new ArrayList<>();
				Handler h = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message m) {
						got.add(Message.obtain(m));
					}
				};
				UpdateManager.getInstance().checkUpdate(h);
				assertTrue(idleUntil(() -> got.size() == 1));
				assertEquals(300, got.get(0).what);
				// The 300 reply carries raw bytes, so parsing is a separate step that posts a
				// second message to the same handler.
				UpdateManager.getInstance().parseCheckUpdate((byte[]) got.get(0).obj, h);
				assertTrue(idleUntil(() -> got.size() == 2));
				Message r = got.get(1);
				// Worked cases: 3 gives 320 and forced, 2 gives 320 and not forced, while 1, equal
				// to the installed version, and -1 both give 324; the message text names the
				// failing version.
				assertEquals("version " + n, n > 1 ? 320 : 324, r.what);
				if (n > 1) {
					assertEquals(base + "Main.jspx", r.obj);
				}
				assertEquals(n == 3, Variable.Session.IS_FOURCE_UPDATE);
				// Only version -1 sets IS_WEIHU to "Y".
				assertEquals(n == -1 ? "Y" : "", Variable.Session.IS_WEIHU);
			} finally {
				ps.stop();
			}
		}
	}

	/** A forced update downloads ecmc.apk, then starts its install; a failed download shows its error. */
	@Test
	public void forcedUpdateInstallsOrShowsTheError() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpdateManager.getInstance().setContext(main);
		UpdateManager.getInstance().forceUpdate();
		assertTrue(idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "ecmc.apk")), view.getData());

		// Port 1 refuses the connection, so the download's IOException text, which includes its
		// class name, reaches the toast.
		Variable.SERVER_SOFT_URL = "http://127.0.0.1:1/Park/phone/Main.jspx";
		UpdateManager.getInstance().forceUpdate();
		assertTrue(idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ConnectException")));
	}
}

/*
 * Robolectric tests of Installer's update download. One serves a random 20000-byte body from a
 * local ParkServer and checks the saved ecmc.apk, the final progress and the install intent. The
 * other points at a closed port and checks that the failure clears the notification and the
 * downloading flag. Both first mark external storage as mounted and wait on idleUntil for the
 * asynchronous result.
 */
package com.cymebex.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.cymebex.fusion.Variable;
import com.ralrevik.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import parkserver.ParkServer;

public class InstallerTest extends AppTest {

	/** The update is downloaded to ecmc.apk on external storage, then its install view starts. */
	@Test
	public void downloadsTheUpdateThenStartsItsInstall() throws Exception {
		byte[] apk = new byte[20000];
		// A fixed seed gives the same bytes on every run, so a failure can be reproduced.
		new Random(1).nextBytes(apk);
		ParkServer ps = ParkServer.start(0, 2, apk);
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Variable.SERVER_SOFT_URL = "http://127.0.0.1:" + ps.port() + "/Park/phone/Main.jspx";
			// progress is static, so it is reset here for the later check of 100 to reflect only
			// this download.
			Installer.progress = 0;
			new Installer(main).downloadWidthNotify(Variable.SERVER_SOFT_URL);
			assertTrue(idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
			Intent view = shadowOf(main).getNextStartedActivity();
			File file = new File(Environment.getExternalStorageDirectory(), "ecmc.apk");
			// The file must match the served bytes exactly, proving no chunk was lost or repeated.
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			assertEquals(100, Installer.progress);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.fromFile(file), view.getData());
			assertEquals("application/vnd.android.package-archive", view.getType());
		} finally {
			ps.stop();
		}
	}

	/** A failed download clears the downloading flag and its notification. */
	@Test
	public void failedDownloadEndsItsNotification() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 1 on loopback normally has no listener, so the connection is refused at once.
		Variable.SERVER_SOFT_URL = "http://127.0.0.1:1/Park/phone/Main.jspx";
		new Installer(main).downloadWidthNotify(Variable.SERVER_SOFT_URL);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// An empty notification list means the failure path removed the download's notification.
		assertTrue(idleUntil(() -> shadowOf(nm).size() == 0));
		assertFalse(Variable.Session.IS_DOWNLOADING);
	}
}

/*
 * Covers Main's start-up: the server URL, database, stored version and client id it sets up, and
 * how a device fix reaches Variable. It also covers the network and GPS dialogs and the
 * double-back exit. Every exit path runs inside noExit, which installs a SecurityManager that lets
 * all permissions pass but throws on System.exit. noExit then waits until no thread of an
 * EcmcActivity-named class remains, and restores the previous manager in finally even if r throws.
 */
package com.ralrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.cymebex.fusion.Variable;
import com.cymebex.service.baseData.SysConfProcessor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class MainTest extends AppTest {

	/** Runs r with System.exit refused until the app's exit threads have ended. */
	static void noExit(Runnable r) throws Exception {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// An empty check allows every other permission, including putting the old manager
			// back.
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				// The exit call fails with this exception instead of ending the test JVM.
				throw new SecurityException("exit");
			}
		});
		try {
			r.run();
		} finally {
			// The name prefix matches EcmcActivity's nested and anonymous classes, such as
			// EcmcActivity$1, and idleUntil gives up after 10 s.
			idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> t.getClass().getName().startsWith(EcmcActivity.class.getName())));
			System.setSecurityManager(old);
		}
	}

	/** Init: server address, database and version saved once; the client id stored once. */
	@Test
	public void startInitsAndKeepsState() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("http://127.0.0.1:17001/Park/phone/Main.jspx", Variable.SERVER_SOFT_URL);
		assertTrue(app.getDatabasePath("ecmc.db").exists());
		assertEquals(Variable.SYS_VERSION + "", new SysConfProcessor().getValue("version", app));
		SharedPreferences prefs = app.getSharedPreferences("parkptl", Context.MODE_PRIVATE);
		String id = prefs.getString("user_id_code", "");
		// The client id is expected to be exactly 14 digits.
		assertTrue(id.matches("\\d{14}"));
		assertEquals(id, Variable.CLIENT_USER_ID);

		// A second Main start must bring SYS_VERSION back from version + 7 to the saved value. It
		// must also reuse the stored id rather than create a new one, and the fixed id
		// 20000101000000 shows which value won.
		prefs.edit().putString("user_id_code", "20000101000000").commit();
		int version = Variable.SYS_VERSION;
		Variable.SYS_VERSION = version + 7;
		Robolectric.buildActivity(Main.class).setup();
		assertEquals(version, Variable.SYS_VERSION);
		assertEquals("20000101000000", Variable.CLIENT_USER_ID);
		assertEquals("20000101000000", prefs.getString("user_id_code", ""));
	}

	/** A device fix reaches Variable.LATITUDE/LONGITUDE through the map stand-in. */
	@Test
	public void locationFixReachesVariable() throws Exception {
		Variable.LATITUDE = Variable.LONGITUDE = 0;
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(31.3118);
		l.setLongitude(120.6178);
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
		// The fix arrives through the looper, so it is idled until a latitude is set; 1e-9 then
		// requires the exact values.
		idleUntil(() -> Variable.LATITUDE != 0);
		assertEquals(31.3118, Variable.LATITUDE, 1e-9);
		assertEquals(120.6178, Variable.LONGITUDE, 1e-9);
	}

	/** No network: the network dialog; network but GPS off: the GPS dialog; a mobile network without extra info is read. */
	@Test
	public void startDialogs() throws Exception {
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// With the network present but GPS off, the new Main shows the open_gps dialog.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Robolectric.buildActivity(Main.class).setup();
		assertEquals(main.getString(R.string.open_gps), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// newInstance leaves the type name unset, so it is set by reflection; run then has to
		// finish with a MOBILE network whose extra info is null.
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(cm).setActiveNetworkInfo(mobile);
		main.run();
		// With no active network the next Main shows netword_error, and its negative button is
		// expected to finish that Main through exit.
		shadowOf(cm).setActiveNetworkInfo(null);
		final Main m = Robolectric.buildActivity(Main.class).setup().get();
		final AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.netword_error), shadowOf(d).getMessage());
		noExit(() -> d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
		assertTrue(m.isFinishing());
	}

	/** Back once: the exit_app_check toast; again after 2 s: the toast; twice within 2 s: exit. */
	@Test
	public void doubleBackExits() throws Exception {
		final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertTrue(toastShown(main.getString(R.string.exit_app_check)));
		// 2100 ms is past the 2 s window, so the next press counts as a first one again. The
		// toasts are reset so that only a new toast can satisfy toastShown.
		Thread.sleep(2100);
		ShadowToast.reset();
		main.dispatchKeyEvent(back);
		assertTrue(toastShown(main.getString(R.string.exit_app_check)));
		assertFalse(main.isFinishing());
		noExit(() -> main.dispatchKeyEvent(back));
		assertTrue(main.isFinishing());
	}
}

/*
 * Starts the park server on port 17001, then resolves the launcher activity from the package
 * manager's launch intent instead of naming it. Robolectric builds that activity up to a visible,
 * resumed state. The test checks that it is Main with its two views shown, prints a tree of the
 * visible views through describe and renders the decor view into target/start.png. The @After hook
 * stops the server, which frees the port for the next test.
 */
package com.ralrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import parkserver.ParkServer;

/**
 * The start: serves the park server stand-in, opens the launcher activity the manifest names
 * through the launcher intent, prints what the first screen shows and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	private ParkServer server;

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void launcherShowsTheWelcomeScreen() throws Exception {
		server = ParkServer.start(17001, 2, null);
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Throws ClassNotFoundException if the launcher names a missing class, and
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, postCreate and resume, then makes the window visible, so
		// isShown() can return true below.
		Activity first = Robolectric.buildActivity(cls, launch).setup().get();

		assertEquals(Main.class, first.getClass());
		assertTrue(first.findViewById(R.id.near_car_park).isShown());
		assertTrue(first.findViewById(R.id.my_position).isShown());

		StringBuilder shown = new StringBuilder();
		describe(first.getWindow().getDecorView(), "", shown);
		System.out.println("First screen (" + cls.getName() + "):\n" + shown);

		View root = first.getWindow().getDecorView();
		// A view that has not been laid out has a size of 0. Math.max(…, 1) keeps createBitmap
		// from rejecting a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory. FileOutputStream throws
		// FileNotFoundException if the target folder is missing.
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Walks the tree depth-first, indenting each level by two more spaces. A view that is not
	 * shown is skipped together with its whole subtree.
	 */
	private static void describe(View v, String indent, StringBuilder out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(indent).append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText()).append('\n');
		} else if (v.getId() > 0 && v.getId() != android.R.id.content && !(v instanceof ViewGroup)) {
			out.append(indent).append(v.getClass().getSimpleName()).append(" ")
					.append(v.getResources().getResourceEntryName(v.getId())).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				describe(((ViewGroup) v).getChildAt(i), indent + "  ", out);
			}
		}
	}
}

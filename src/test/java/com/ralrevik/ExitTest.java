/*
 * Opens a destination screen, the park list with its embedded list tab, and an upload screen from
 * that list. It then calls Main.exit inside MainTest.noExit, so System.exit is refused, and
 * expects each of the four screens to be finishing.
 */
package com.ralrevik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cymebex.fusion.Variable;

import org.junit.Test;

public class ExitTest extends AppTest {

	/** exit() from Main finishes every open screen: destination, the park list's list tab, upload. */
	@Test
	public void exitFinishesEveryScreen() throws Exception {
		click(main, R.id.my_position);
		Activity dest = open(DestinationActivity.class, shadowOf(main).getNextStartedActivity());
		// A fix is set first, because without one near_car_park only shows a toast and opens
		// nothing.
		Variable.LATITUDE = 31.3118;
		Variable.LONGITUDE = 120.6178;
		click(main, R.id.near_car_park);
		Activity tabs = open(ParkListActivity.class, shadowOf(main).getNextStartedActivity());
		// The embedded list screen is taken from the tab host's LocalActivityManager, so its own
		// finishing state can be checked.
		Activity list = ((ParkListActivity) tabs).getLocalActivityManager().getCurrentActivity();
		click(tabs, R.id.near_park_home_button);
		Activity up = open(UploadActivity.class, shadowOf(tabs).getNextStartedActivity());
		MainTest.noExit(() -> main.exit());
		for (Activity a : new Activity[] { main, dest, list, up }) {
			assertTrue(a.getLocalClassName(), a.isFinishing());
		}
	}
}

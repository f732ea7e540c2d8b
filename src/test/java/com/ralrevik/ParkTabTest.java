/*
 * Opens ParkTabActivity with a park_detail map and expects ParkDetailActivity as the first
 * embedded screen. The map gives every key an empty string except park_id and the coordinates.
 * Each radio button click is then checked against the screen that LocalActivityManager reports as
 * current, in the order given by the paired arrays.
 */
package com.ralrevik;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioButton;

import java.util.HashMap;

import org.junit.Test;

public class ParkTabTest extends AppTest {

	/** The detail tab shows first; each radio button switches to its tab's screen. */
	@Test
	public void radioGroupSwitchesTabs() throws Exception {
		HashMap<String, Object> m = new HashMap<String, Object>();
		for (String k : "position park_photo declaration car_numer score parking_rate distance user_account qq memo user_name distance1".split(" ")) {
			m.put(k, "");
		}
		m.put("park_id", "1");
		m.put("latitude", "31.31");
		m.put("longitude", "120.61");
		// The coordinates travel twice: as strings inside the map and as separate double extras.
		Intent in = new Intent().putExtra("park_detail", m).putExtra("latitude", 31.3).putExtra("longitude", 120.6);
		ParkTabActivity a = open(ParkTabActivity.class, in);
		assertEquals(ParkDetailActivity.class, a.getLocalActivityManager().getCurrentActivity().getClass());
		int[] ids = { R.id.tab_map, R.id.tab_say, R.id.tab_discuss, R.id.tab_message };
		Class<?>[] shown = { RoutePlan.class, UploadActivity.class, CommentActivity.class, ParkDetailActivity.class };
		// tab_message comes last, so the loop also checks that switching back to the detail screen
		// works.
		for (int i = 0; i < ids.length; i++) {
			((RadioButton) a.findViewById(ids[i])).performClick();
			assertEquals(shown[i], a.getLocalActivityManager().getCurrentActivity().getClass());
		}
	}
}

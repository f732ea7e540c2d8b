/*
 * Checks Main's near_car_park path. With no fix, both coordinates 0, only a toast appears. With a
 * fix set in Variable, ParkListActivity opens with two tabs, and the current tab is a
 * ParkingListActivity that lists the server's places nearest first. The two places are posted
 * 0.003 and 0.001 degrees of latitude north of the fix, a score and a car-count correction are
 * added, and each row's five text fields are compared. After the server stops, a new list screen
 * shows the network error toast.
 */
package com.ralrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cymebex.fusion.Variable;

import org.junit.Test;

import java.util.Map;

public class ParkListTest extends AppTest {

	static final double LAT = 31.3118, LON = 120.6178;

	static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** No fix yet: near_car_park shows 定位失败请稍后 and opens nothing. */
	@Test
	public void noFixShowsToast() throws Exception {
		Variable.LATITUDE = Variable.LONGITUDE = 0;
		click(main, R.id.near_car_park);
		assertTrue(toastShown("定位失败请稍后"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** With a fix: two tabs, the list nearest first (count -1 as 不详), a row opens its place; no server: the error toast. */
	@Test
	public void listShowsNearPlaces() throws Exception {
		addPlace("石路入口", LAT + 0.003, LON);
		addPlace("观前街入口", LAT + 0.001, LON);
		// Ids follow posting order, as the expected rows show: park 2 gets score 4, read as
		// 车友评价:不错, and park 1 gets car count -1, read as 不详.
		post("{\"request_type\":\"t_score_insert\",\"park_id\":\"2\",\"score\":\"4\"}");
		post("{\"request_type\":\"t_err_correct_insert\",\"park_id\":\"1\",\"field_name\":\"CAR_NUMER\",\"position\":\"-1\"}");
		Variable.LATITUDE = LAT;
		Variable.LONGITUDE = LON;
		click(main, R.id.near_car_park);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ParkListActivity.class.getName(), intent.getComponent().getClassName());
		ParkListActivity tabs = open(ParkListActivity.class, intent);
		assertEquals(2, tabs.getTabHost().getTabWidget().getTabCount());
		final Activity list = tabs.getLocalActivityManager().getCurrentActivity();
		assertTrue(list instanceof ParkingListActivity);
		final ListView lv = (ListView) list.findViewById(R.id.near_park_list);
		// The list is filled from the server later, so the looper is idled until both rows exist.
		assertTrue(idleUntil(() -> lv.getChildCount() == 2));
		// 0.001 and 0.003 degrees of latitude come out as 111 m and 333 m, so the nearer place is
		// row 0.
		String[][] rows = { { "观前街入口", "30位", "5元/小时", "车友评价:不错", "111米" },
				{ "石路入口", "不详", "5元/小时", "车友评价:", "333米" } };
		int[] ids = { R.id.list_row_name, R.id.list_row_number, R.id.list_row_money, R.id.list_row_info,
				R.id.list_row_distance };
		for (int r = 0; r < 2; r++) {
			for (int i = 0; i < ids.length; i++) {
				assertEquals(rows[r][i], text(lv.getChildAt(r), ids[i]));
			}
		}
		// Clicking row 1, the farther place, is expected to start ParkTabActivity with that
		// place's map.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ParkTabActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("石路入口", ((Map<?, ?>) detail.getSerializableExtra("park_detail")).get("position"));

		// With the server stopped, a new list screen from the same intent cannot load and shows
		// system_net_work_error.
		server.stop();
		open(ParkListActivity.class, intent);
		assertTrue(toastShown(main.getString(R.string.system_net_work_error)));
	}
}

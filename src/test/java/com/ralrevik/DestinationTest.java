/*
 * Follows Main's my_position button to DestinationActivity and works its three Spinners for
 * province, city and district. It checks the submit refusals for a missing city or district, and
 * that a geocoded address opens ParkListActivity with its coordinates, also copied into Variable.
 * select finds an item by its text, sets it, and idles the main looper so selection callbacks run
 * before the next step.
 */
package com.ralrevik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.baidu.mapapi.MKSearch;
import com.cymebex.fusion.Variable;
import com.cymebex.service.request.DestinationService;

import org.junit.Test;

public class DestinationTest extends AppTest {

	private static void select(Spinner s, String item) throws Exception {
		int pos = -1;
		for (int i = 0; i < s.getCount(); i++)
			if (item.equals(s.getItemAtPosition(i))) pos = i;
		// pos must be above 0 because position 0 is the extra entry ahead of the 31 province
		// names.
		assertTrue(item, pos > 0);
		s.setSelection(pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Province, city and district lists, the submit checks, and the geocoded address opening the park list. */
	@Test
	public void destinationOpensParkListAtTheAddress() throws Exception {
		click(main, R.id.my_position);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(DestinationActivity.class.getName(), i.getComponent().getClassName());
		DestinationActivity a = open(DestinationActivity.class, i);
		Spinner p = a.findViewById(R.id.spinner01), c = a.findViewById(R.id.spinner02), d = a.findViewById(R.id.spinner03);
		String[] zh = DestinationService.provienceZh.split(",");
		assertEquals(31, zh.length);
		// 31 names plus the leading entry give 32 items, with name k at position k + 1.
		assertEquals(32, p.getCount());
		for (int k = 0; k < zh.length; k++)
			assertEquals(zh[k], p.getItemAtPosition(k + 1));

		click(a, R.id.submit_ok);
		assertTrue(toastShown("请选择城市"));
		select(p, "江苏");
		select(c, "南京市");
		select(p, "广东");
		// Changing the province sets the city spinner back to position 0.
		assertEquals(0, c.getSelectedItemPosition());
		select(p, "江苏");
		select(c, "苏州市");
		click(a, R.id.submit_ok);
		assertTrue(toastShown("请选择区域"));
		select(d, "姑苏区");
		((EditText) a.findViewById(R.id.street_title)).setText("人民路");
		click(a, R.id.submit_ok);
		// The geocode answers later, so the looper is idled until a started activity is recorded.
		assertTrue(idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(ParkListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(31.3118, list.getDoubleExtra("latitude", 0), 1e-4);
		assertEquals(120.6178, list.getDoubleExtra("longitude", 0), 1e-4);
		assertEquals(31.3118, Variable.LATITUDE, 1e-4);
		assertEquals(120.6178, Variable.LONGITUDE, 1e-4);

		MKSearch s = new MKSearch();
		// A separate search from the map library is tied to the activity's MySearchListener to
		// reach the no-result path. For the made-up address the listener is expected to show the
		// toast and start nothing.
		s.init(((BMapApiActivity) a.getApplication()).mBMapMan, a.new MySearchListener());
		assertEquals(0, s.geocode("火星大道1号", "火星"));
		assertTrue(toastShown("没有查找到相关的数据"));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}

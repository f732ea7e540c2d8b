/*
 * Posts two places and opens ItemizedOverlayActivity at (31.3, 120.6). It takes their markers as
 * the ItemizedOverlay holding exactly two items among the map's overlays. A tap at the second
 * marker's projected pixel is expected to show the static pop view with that place's position. The
 * pop view's b1 button should then start ParkTabActivity with the place's data and set
 * Variable.ISLIST.
 */
package com.ralrevik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.cymebex.fusion.Variable;

import java.util.HashMap;

import org.junit.Test;

public class MapTabTest extends AppTest {

	/**
	 * Returns null until an overlay with exactly two items exists; the size is what sets it apart
	 * from the map's other overlays.
	 */
	private ItemizedOverlay<?> places(MapView map) {
		for (Overlay o : map.getOverlays()) {
			if (o instanceof ItemizedOverlay && ((ItemizedOverlay<?>) o).size() == 2) {
				return (ItemizedOverlay<?>) o;
			}
		}
		return null;
	}

	/** Markers for the server's places; a tap shows the bubble, whose button opens the place's tabs. */
	@Test
	public void markersBubbleAndDetail() throws Exception {
		addPlace("北门", 31.301, 120.6);
		addPlace("南门", 31.299, 120.601);
		Intent in = new Intent().putExtra("latitude", 31.3).putExtra("longitude", 120.6);
		ItemizedOverlayActivity a = open(ItemizedOverlayActivity.class, in);
		final MapView map = (MapView) a.findViewById(R.id.bmapView);
		// A width above 0 is also awaited, since projecting a point to pixels needs a laid-out
		// map.
		assertTrue(idleUntil(() -> places(map) != null && map.getWidth() > 0));
		ItemizedOverlay<?> o = places(map);
		View pop = ItemizedOverlayActivity.mPopView;
		assertEquals(View.GONE, pop.getVisibility());

		// Item 1 is expected to be the second posted place.
		Point p = map.getProjection().toPixels(o.getItem(1).getPoint(), null);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		// A down and an up 50 ms apart at the same pixel make a tap on that marker.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertEquals("南门", ((TextView) pop.findViewById(R.id.t1)).getText().toString());

		// ISLIST is cleared first, so a true value afterwards shows that the button set it.
		Variable.ISLIST = false;
		pop.findViewById(R.id.b1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ParkTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("南门", ((HashMap<?, ?>) next.getSerializableExtra("park_detail")).get("position"));
		assertTrue(Variable.ISLIST);
	}
}

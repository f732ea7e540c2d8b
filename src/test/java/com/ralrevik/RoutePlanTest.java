/*
 * Puts the user's position in Variable's static fields and the destination in the intent extras,
 * then opens RoutePlan. It waits for the driving route overlay and checks both ends of the route,
 * once with ISLIST false and once with it true.
 */
package com.ralrevik;

import static org.junit.Assert.*;

import android.content.Intent;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.RouteOverlay;
import com.cymebex.fusion.Variable;

import java.util.ArrayList;

import org.junit.Test;

public class RoutePlanTest extends AppTest {

	private ArrayList<GeoPoint> route() throws Exception {
		Intent in = new Intent().putExtra("latitude", 31.31).putExtra("longitude", 120.62);
		open(RoutePlan.class, in);
		assertTrue(idleUntil(() -> RoutePlan.mMapView.getOverlays().get(0) instanceof RouteOverlay));
		return ((RouteOverlay) RoutePlan.mMapView.getOverlays().get(0)).getRoute().getPoints();
	}

	/** The driving route runs from the user's position to the place; from the map the offsets are added. */
	@Test
	public void drawsRouteToThePlace() throws Exception {
		Variable.LATITUDE = 31.3;
		Variable.LONGITUDE = 120.6;
		Variable.ISLIST = false;
		ArrayList<GeoPoint> p = route();
		assertEquals(new GeoPoint(31300000, 120600000), p.get(0));
		assertEquals(new GeoPoint(31310000, 120620000), p.get(p.size() - 1));

		Variable.ISLIST = true;
		p = route();
		// With ISLIST set, the end is the place shifted by 0.006131 in latitude and 0.006677 in
		// longitude. The shift is added in degrees before scaling to E6.
		assertEquals(new GeoPoint((int) ((31.31 + 0.006131) * 1E6), (int) ((120.62 + 0.006677) * 1E6)), p.get(p.size() - 1));
		// Opening the screen resets ISLIST to false.
		assertFalse(Variable.ISLIST);
	}
}

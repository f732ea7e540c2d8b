/*
 * Opens the parking screen with the fine-location permission granted and feeds it GPS fixes
 * through Robolectric's shadow LocationManager. routeAfterFix sends each fix and waits until the
 * map shows a driving route that ends at the expected parking place. The test then checks where
 * the route starts, the overlay of places and the position overlay. It sends a second fix and
 * waits for a new route to a different place.
 */
package com.ralrevik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.PoiOverlay;
import com.baidu.mapapi.RouteOverlay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ParkingLocationTest extends AppTest {

	/**
	 * Fixes are given in degrees. The wait needs exactly three overlays with a route first whose
	 * last point equals nearest. It ignores where the route starts, so callers check that.
	 */
	private static ArrayList<GeoPoint> routeAfterFix(List<Overlay> overlays, double lat, double lon, GeoPoint nearest) throws Exception {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Waiting on the route's end point, not just on the overlay count, lets a second call tell
		// the new route from the one the first fix left on the map.
		assertTrue(idleUntil(() -> overlays.size() == 3 && overlays.get(0) instanceof RouteOverlay
				&& nearest.equals(last(((RouteOverlay) overlays.get(0)).getRoute().getPoints()))));
		return ((RouteOverlay) overlays.get(0)).getRoute().getPoints();
	}

	private static GeoPoint last(ArrayList<GeoPoint> points) {
		// An empty list makes get(-1) throw IndexOutOfBoundsException.
		return points.get(points.size() - 1);
	}

	/** A fix in 苏州 (nearest: 苏州乐园停车场, not the first found) leads to a driving route to the nearest parking place, drawn with the places found and the user's position; 9 km away (木渎古镇停车场) the distances still compare right. */
	@Test
	public void fixDrawsRouteToNearestParking() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Granted before the screen opens. The map's location manager swallows a SecurityException
		// from the request and would then receive no fixes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ParkingLocationActivity a = open(ParkingLocationActivity.class, new Intent(app, ParkingLocationActivity.class));
		final List<Overlay> overlays = ((MapView) a.findViewById(R.id.bmapView)).getOverlays();
		ArrayList<GeoPoint> route = routeAfterFix(overlays, 31.2900, 120.5600, new GeoPoint(31298000, 120554500));
		// The route begins at the fix itself: 31.2900 × 1E6 = 31290000. The delta of 1 allows for
		// rounding in the degree-to-E6 conversion.
		assertEquals(31290000, route.get(0).getLatitudeE6(), 1);
		assertEquals(120560000, route.get(0).getLongitudeE6(), 1);
		// The second overlay holds the six places found around the first fix.
		assertEquals(6, ((PoiOverlay) overlays.get(1)).getPois().size());
		assertTrue(overlays.get(2) instanceof MyLocationOverlay);
		// The returned route is not checked: reaching the wait's condition, with the new nearest
		// end point, is the assertion.
		routeAfterFix(overlays, 31.2000, 120.5200, new GeoPoint(31262000, 120519000));
	}
}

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
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.PoiOverlay;
import com.baidu.mapapi.RouteOverlay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ParkingLocationTest extends AppTest {

	/** A fix in 苏州 (nearest: 苏州乐园停车场, not the first found) leads to a driving route to the nearest parking place, drawn with the places found. */
	@Test
	public void fixDrawsRouteToNearestParking() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ParkingLocationActivity a = open(ParkingLocationActivity.class, new Intent(app, ParkingLocationActivity.class));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(31.2900);
		l.setLongitude(120.5600);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		final List<Overlay> overlays = ((MapView) a.findViewById(R.id.bmapView)).getOverlays();
		assertTrue(idleUntil(() -> overlays.size() == 2 && overlays.get(0) instanceof RouteOverlay));
		ArrayList<GeoPoint> route = ((RouteOverlay) overlays.get(0)).getRoute().getPoints();
		assertEquals(31290000, route.get(0).getLatitudeE6(), 1);
		assertEquals(120560000, route.get(0).getLongitudeE6(), 1);
		assertEquals(new GeoPoint(31298000, 120554500), route.get(route.size() - 1));
		assertEquals(6, ((PoiOverlay) overlays.get(1)).getPois().size());
	}
}

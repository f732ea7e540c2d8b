/* Stand-in for the map SDK's MKSearch: answers geocoding, place and driving searches from the
 * place list in Places. As with the real service, a call returns 0 when the search was sent and
 * its result reaches the listener later, on the main thread. */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MKSearch {
	private static final int NOT_FOUND = 100;

	private MKSearchListener listener;
	private int drivingPolicy;
	private Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return manager != null && listener != null;
	}

	public int geocode(String address, String city) {
		if (listener == null || address == null || address.trim().length() == 0) {
			return -1;
		}
		final Places.Place p = Places.geocode(address.trim(), city);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (p == null) {
					listener.onGetAddrResult(null, NOT_FOUND);
				} else {
					MKAddrInfo info = new MKAddrInfo();
					info.geoPt = p.pt;
					listener.onGetAddrResult(info, 0);
				}
			}
		});
		return 0;
	}

	public int poiSearchInCity(String city, String key) {
		if (listener == null || key == null || key.trim().length() == 0) {
			return -1;
		}
		key = key.trim();
		final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		ArrayList<Places.Place> found = Places.search(city, key);
		for (int i = 0; i < found.size(); i++) {
			MKPoiInfo info = new MKPoiInfo();
			info.pt = found.get(i).pt;
			info.name = found.get(i).name;
			info.city = found.get(i).city;
			pois.add(info);
		}
		final ArrayList<MKCityListInfo> cities = new ArrayList<MKCityListInfo>();
		if (pois.isEmpty()) {
			ArrayList<String> names = Places.citiesWith(key);
			for (int i = 0; i < names.size(); i++) {
				MKCityListInfo c = new MKCityListInfo();
				c.city = names.get(i);
				cities.add(c);
			}
		}
		// type 0: a list of places; 1: a list of other cities that have some
		final int type = pois.isEmpty() && !cities.isEmpty() ? 1 : 0;
		final int error = pois.isEmpty() && cities.isEmpty() ? NOT_FOUND : 0;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPoiResult(new MKPoiResult(pois, cities), type, error);
			}
		});
		return 0;
	}

	public int setDrivingPolicy(int policy) {
		drivingPolicy = policy;
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		if (listener == null || start == null || end == null) {
			return -1;
		}
		final GeoPoint from = locate(start, startCity);
		final GeoPoint to = locate(end, endCity != null ? endCity : startCity);
		final MKPlanNode startNode = new MKPlanNode();
		startNode.pt = from;
		startNode.name = start.name;
		final MKPlanNode endNode = new MKPlanNode();
		endNode.pt = to;
		endNode.name = end.name;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (from == null || to == null) {
					listener.onGetDrivingRouteResult(null, NOT_FOUND);
					return;
				}
				// east or west along the start's latitude, then north or south to the end
				ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
				points.add(from);
				GeoPoint corner = new GeoPoint(from.getLatitudeE6(), to.getLongitudeE6());
				if (!corner.equals(from) && !corner.equals(to)) {
					points.add(corner);
				}
				points.add(to);
				MKRoutePlan plan = new MKRoutePlan(new MKRoute(points));
				listener.onGetDrivingRouteResult(new MKDrivingRouteResult(startNode, endNode, plan), 0);
			}
		});
		return 0;
	}

	/** A node's point, or the place its name names. */
	private GeoPoint locate(MKPlanNode node, String city) {
		if (node.pt != null) {
			return node.pt;
		}
		if (node.name == null || node.name.trim().length() == 0) {
			return null;
		}
		Places.Place p = Places.geocode(node.name.trim(), city);
		return p == null ? null : p.pt;
	}
}

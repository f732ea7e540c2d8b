/* Stand-in for the map SDK's MKRoute: a route as a line of points and its length in metres. */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKRoute {
	private ArrayList<GeoPoint> points;
	private int distance;

	MKRoute(ArrayList<GeoPoint> points) {
		this.points = points;
		double d = 0;
		for (int i = 1; i < points.size(); i++) {
			d += Places.distance(points.get(i - 1), points.get(i));
		}
		distance = (int) Math.round(d);
	}

	/** Length in metres along the points. */
	public int getDistance() {
		return distance;
	}

	/** The route's points, start first. */
	public ArrayList<GeoPoint> getPoints() {
		return points;
	}
}

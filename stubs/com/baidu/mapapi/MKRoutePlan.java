/* Stand-in for the map SDK's MKRoutePlan: one way to go, made of routes. */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKRoutePlan {
	private ArrayList<MKRoute> routes = new ArrayList<MKRoute>();

	MKRoutePlan(MKRoute route) {
		routes.add(route);
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}

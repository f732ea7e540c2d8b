/* Stand-in for the map SDK's MKTransitRouteResult (this stand-in plans no transit). */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKTransitRouteResult {
	private MKPlanNode start;
	private ArrayList<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();

	MKTransitRouteResult(MKPlanNode start) {
		this.start = start;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}
}

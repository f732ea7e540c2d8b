/* Stand-in for the map SDK's MKDrivingRouteResult: the plans of a driving search. */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKDrivingRouteResult {
	private MKPlanNode start;
	private MKPlanNode end;
	private ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end, MKRoutePlan plan) {
		this.start = start;
		this.end = end;
		plans.add(plan);
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKPlanNode getEnd() {
		return end;
	}
}

/* Stand-in for the map SDK's MKWalkingRouteResult (this stand-in plans no walks). */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKWalkingRouteResult {
	private MKPlanNode start;
	private MKPlanNode end;
	private ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

	MKWalkingRouteResult(MKPlanNode start, MKPlanNode end, MKRoutePlan plan) {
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

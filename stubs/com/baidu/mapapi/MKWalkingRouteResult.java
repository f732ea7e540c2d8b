/* Stand-in for the map SDK's MKWalkingRouteResult: shaped as a driving result (this stand-in
 * plans no walks). */
package com.baidu.mapapi;

public class MKWalkingRouteResult extends MKDrivingRouteResult {

	MKWalkingRouteResult(MKPlanNode start, MKPlanNode end, MKRoutePlan plan) {
		super(start, end, plan);
	}
}

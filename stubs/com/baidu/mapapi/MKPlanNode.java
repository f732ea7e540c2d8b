/* Stand-in for the map SDK's MKPlanNode: a route's start or end, by point or by name. */
package com.baidu.mapapi;

public class MKPlanNode {
	public GeoPoint pt;
	public String name;
}

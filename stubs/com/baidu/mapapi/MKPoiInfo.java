/* Stand-in for the map SDK's MKPoiInfo: one place a search found. */
package com.baidu.mapapi;

public class MKPoiInfo {
	public GeoPoint pt;
	public String name;
	public String city;
}

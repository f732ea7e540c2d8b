/* Stand-in for the map SDK's MKAddrInfo: where a geocoded address lies. */
package com.baidu.mapapi;

public class MKAddrInfo {
	public GeoPoint geoPt;
}

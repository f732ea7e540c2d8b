/* Stand-in for the map SDK's MKOLUpdateElement: one offline city map and its download ratio. */
package com.baidu.mapapi;

public class MKOLUpdateElement {
	public String cityName;
	public int ratio;
}

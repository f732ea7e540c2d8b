/* Stand-in for the map SDK's MKCityListInfo: a city that has results for a search. */
package com.baidu.mapapi;

public class MKCityListInfo {
	public String city;
}

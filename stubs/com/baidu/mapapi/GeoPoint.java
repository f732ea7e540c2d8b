/* Stand-in for the map SDK's GeoPoint: a point in millionths of a degree. */
package com.baidu.mapapi;

public class GeoPoint {
	private int latE6;
	private int lonE6;

	public GeoPoint(int latE6, int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}

	public int getLatitudeE6() {
		return latE6;
	}

	public int getLongitudeE6() {
		return lonE6;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GeoPoint)) {
			return false;
		}
		GeoPoint g = (GeoPoint) o;
		return g.latE6 == latE6 && g.lonE6 == lonE6;
	}

	@Override
	public int hashCode() {
		return latE6 * 31 + lonE6;
	}

	@Override
	public String toString() {
		return latE6 + "," + lonE6;
	}
}

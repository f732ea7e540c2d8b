/* Stand-in for the map SDK's MapController: moves and zooms a MapView (at once, no animation). */
package com.baidu.mapapi;

public class MapController {
	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			mapView.moveTo(point, mapView.getZoomLevel());
		}
	}

	/** Sets the zoom, kept within 3..19, and returns the zoom now in force. */
	public int setZoom(int zoom) {
		mapView.moveTo(mapView.getMapCenter(), Math.max(3, Math.min(19, zoom)));
		return mapView.getZoomLevel();
	}
}

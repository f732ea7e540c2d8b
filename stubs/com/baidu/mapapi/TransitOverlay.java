/* Stand-in for the map SDK's TransitOverlay: holds a transit plan (this stand-in plans no
 * transit, so there is nothing to draw). */
package com.baidu.mapapi;

import android.app.Activity;

public class TransitOverlay extends Overlay {
	private MapView mapView;
	private MKTransitRoutePlan plan;

	public TransitOverlay(Activity activity, MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(MKTransitRoutePlan plan) {
		this.plan = plan;
		mapView.invalidate();
	}
}

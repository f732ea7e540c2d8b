/* Stand-in for the map SDK's MyLocationOverlay: while enabled, the device's latest fix is drawn
 * as a dot. No compass is drawn here; the compass calls only switch it on and off. */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

public class MyLocationOverlay extends Overlay {
	private MapView mapView;
	private MKLocationManager locationManager;
	private GeoPoint myLocation;
	private boolean compass;

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				myLocation = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				mapView.invalidate();
			}
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		locationManager = new MKLocationManager(context);
	}

	public boolean enableMyLocation() {
		locationManager.requestLocationUpdates(listener);
		return true;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(listener);
	}

	public boolean enableCompass() {
		compass = true;
		return true;
	}

	public void disableCompass() {
		compass = false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (myLocation == null || shadow) {
			return;
		}
		Point p = mapView.getProjection().toPixels(myLocation, null);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(60, 0, 90, 255));
		canvas.drawCircle(p.x, p.y, 18, paint);
		paint.setColor(Color.rgb(0, 90, 255));
		canvas.drawCircle(p.x, p.y, 7, paint);
	}
}

/* Stand-in for the map SDK's RouteOverlay: a route drawn as a line through its points. */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;

/**
 * Joins the route's points, in order, into one blue line; a missing or empty route draws nothing.
 */
public class RouteOverlay extends Overlay {
	private MapView mapView;
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(MKRoute route) {
		this.route = route;
		mapView.invalidate();
	}

	/** The route it shows. */
	public MKRoute getRoute() {
		return route;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (route == null || route.getPoints().isEmpty()) {
			return;
		}
		ArrayList<GeoPoint> points = route.getPoints();
		Path path = new Path();
		Point p = new Point();
		for (int i = 0; i < points.size(); i++) {
			mapView.getProjection().toPixels(points.get(i), p);
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(Color.rgb(40, 100, 230));
		canvas.drawPath(path, paint);
	}
}

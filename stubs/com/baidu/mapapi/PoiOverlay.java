/* Stand-in for the map SDK's PoiOverlay: a dot at each place a search found. */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;

/**
 * Keeps a copy of the found places and draws each one that has a point as a red dot.
 */
public class PoiOverlay extends Overlay {
	private MapView mapView;
	private ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(ArrayList<MKPoiInfo> pois) {
		this.pois = pois == null ? new ArrayList<MKPoiInfo>() : new ArrayList<MKPoiInfo>(pois);
		mapView.invalidate();
	}

	/** The places it shows. */
	public ArrayList<MKPoiInfo> getPois() {
		return pois;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(220, 40, 40));
		Point p = new Point();
		for (int i = 0; i < pois.size(); i++) {
			if (pois.get(i).pt != null) {
				mapView.getProjection().toPixels(pois.get(i).pt, p);
				canvas.drawCircle(p.x, p.y, 8, paint);
			}
		}
	}
}

/* Stand-in for the map SDK's ItemizedOverlay: a marker at each item's point; a tap on a marker
 * goes to onTap(index). */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private Drawable defaultMarker;
	private ArrayList<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Bounds the marker so that its bottom centre is at 0,0. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : marker.getBounds().width();
		int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : marker.getBounds().height();
		w = Math.max(w, 0);
		h = Math.max(h, 0);
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Takes the items from createItem, size() of them. */
	protected final void populate() {
		ArrayList<Item> list = new ArrayList<Item>();
		int n = size();
		for (int i = 0; i < n; i++) {
			list.add(createItem(i));
		}
		items = list;
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	public void setFocus(Item item) {
		focus = item;
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** The last item whose marker, placed at its point, holds the tap: its onTap(index). */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection pj = mapView.getProjection();
		Point tap = pj.toPixels(p, null);
		Point at = new Point();
		Rect box = new Rect();
		for (int i = items.size() - 1; i >= 0; i--) {
			pj.toPixels(items.get(i).getPoint(), at);
			box.set(defaultMarker.getBounds());
			if (box.isEmpty()) {
				// a marker without a size still takes taps close to its point
				box.set(-10, -20, 10, 0);
			}
			box.offset(at.x, at.y);
			// edges included: a tap right on the point hits its marker
			if (tap.x >= box.left && tap.x <= box.right && tap.y >= box.top && tap.y <= box.bottom) {
				return onTap(i);
			}
		}
		return false;
	}

	/** Each item's marker at its point, the focused one last (on top). */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Projection pj = mapView.getProjection();
		Point at = new Point();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) != focus) {
				drawMarker(canvas, pj.toPixels(items.get(i).getPoint(), at));
			}
		}
		if (focus != null && items.contains(focus)) {
			drawMarker(canvas, pj.toPixels(focus.getPoint(), at));
		}
	}

	private void drawMarker(Canvas canvas, Point at) {
		canvas.save();
		canvas.translate(at.x, at.y);
		defaultMarker.draw(canvas);
		canvas.restore();
	}
}

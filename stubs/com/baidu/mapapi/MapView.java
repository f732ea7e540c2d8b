/* Stand-in for the map SDK's MapView: no map tiles, a plain background with the overlays drawn
 * over it. Points map to pixels linearly around the map centre (the view's centre) at
 * 256 * 2^zoom / 360 pixels a degree. A tap reaches the overlays' onTap, last added first, and
 * child views sit at the map points their MapView.LayoutParams name. */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private ArrayList<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 12;
	private boolean zoomControls;
	private boolean drawWhenZooming;
	private float downX, downY, tapX = -1, tapY = -1;
	private boolean dragged;

	private Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double ppd = pixelsPerDegree();
			out.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * ppd);
			// Latitude maps to y linearly in this stub, unlike the real MapView, whose Mercator
			// projection stretches the spacing of parallels away from the equator, so pixel
			// positions away from the centre differ from the SDK's.
			out.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * ppd);
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double ppd = pixelsPerDegree();
			double lon = center.getLongitudeE6() / 1E6 + (x - getWidth() / 2.0) / ppd;
			double lat = center.getLatitudeE6() / 1E6 - (y - getHeight() / 2.0) / ppd;
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
		}
	};

	public MapView(Context context) {
		super(context);
		setClickable(true);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setWillNotDraw(false);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	/**
	 * The flag is only stored here and no zoom buttons appear, whereas the real MapView shows its
	 * built-in zoom controls when this is switched on.
	 */
	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
	}

	public void setDrawOverlayWhenZooming(boolean on) {
		drawWhenZooming = on;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	void moveTo(GeoPoint point, int zoomLevel) {
		center = point;
		zoom = zoomLevel;
		requestLayout();
		invalidate();
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, zoom) / 360;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				Gravity.TOP | Gravity.LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, Gravity.TOP | Gravity.LEFT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (lp.point != null) {
				projection.toPixels(lp.point, p);
			} else {
				p.set(0, 0);
			}
			int x = p.x;
			int y = p.y;
			int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (horizontal == Gravity.CENTER_HORIZONTAL) {
				x -= w / 2;
			} else if (horizontal == Gravity.RIGHT) {
				x -= w;
			}
			if (vertical == Gravity.CENTER_VERTICAL) {
				y -= h / 2;
			} else if (vertical == Gravity.BOTTOM) {
				y -= h;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(242, 239, 233));
		ArrayList<Overlay> copy = new ArrayList<Overlay>(overlays);
		for (int i = 0; i < copy.size(); i++) {
			copy.get(i).draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			dragged = false;
			return true;
		// In this stub a drag only cancels the pending tap and the centre never moves, unlike the
		// real MapView, which pans the map as the finger drags.
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				dragged = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				tapX = event.getX();
				tapY = event.getY();
				performClick();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** A click is a tap at the last touch, or at the centre when there was none. */
	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		int x = tapX < 0 ? getWidth() / 2 : (int) tapX;
		int y = tapY < 0 ? getHeight() / 2 : (int) tapY;
		tapX = -1;
		tapY = -1;
		GeoPoint p = projection.fromPixels(x, y);
		ArrayList<Overlay> copy = new ArrayList<Overlay>(overlays);
		for (int i = copy.size() - 1; i >= 0; i--) {
			if (copy.get(i).onTap(p, this)) {
				return true;
			}
		}
		return handled;
	}
}

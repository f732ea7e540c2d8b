/*
 * Shows a map centred on a stored device position and asks the map search service for a driving
 * route from there to a destination passed in the intent extras. onCreate reads both points, makes
 * sure the application-wide map manager exists and is started, and sets up the map view. It then
 * starts an asynchronous driving search. The result comes back through the listener registered
 * with the search object, which replaces the map's overlays with the first route. onPause and
 * onResume stop and restart that shared manager, along with location and compass updates.
 */
package com.ralrevik;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKOfflineMap;
import com.baidu.mapapi.MKOfflineMapListener;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.cymebex.fusion.Variable;

public class RoutePlan extends MapActivity implements MKOfflineMapListener {
	public static final String TAG = "ItemizedOverlayActivity";
	static View mPopView = null;
	/**
	 * MapView 是地图主控件
	 */
	static MapView mMapView = null;
	private MKOfflineMap mOffline = null;
	private MyLocationOverlay mLocationOverlay = null;// 定位图层
	private MKSearch mSearch = null;
	private ImageButton backBT;
	private TextView title_text;
	private Double latitude;
	private Double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);
		// 返回按钮
		backBT = (ImageButton) findViewById(R.id.title_back);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("地图");
		backBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extras must hold "latitude" and "longitude". When Variable.ISLIST is set, fixed
		// offsets are added, so a latitude of 30.0 becomes 30.006131, and the flag is cleared so
		// the offset applies to this one launch only.
		Bundle bundle = getIntent().getExtras();
		if(Variable.ISLIST){
			latitude = bundle.getDouble("latitude")+0.006131;
			longitude = bundle.getDouble("longitude")+0.006677;	
			Variable.ISLIST=false;
		}else{
			latitude = bundle.getDouble("latitude");
			longitude = bundle.getDouble("longitude");			
		}
		// The start point comes from the shared Variable fields rather than the intent; these
		// Double values are unboxed in the arithmetic below, so a null there throws a
		// NullPointerException.
		Double loctionLatitude = Variable.LATITUDE;
		Double loctionLongitude = Variable.LONGITUDE;

		// 初始化引擎
		BMapApiActivity app = (BMapApiActivity) this.getApplication();
		// The manager is created and initialised once and kept on the application object, so later
		// launches reuse it; start must run before initMapActivity hands it to this map activity.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey,
					new BMapApiActivity.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);

		mOffline = new MKOfflineMap();
		mOffline.init(app.mBMapMan, this);

		mMapView = (MapView) findViewById(R.id.bmapView);

		// 设置启用内置的缩放控件
		mMapView.setBuiltInZoomControls(true);
		// 设置在缩放动画过程中也显示overlay，默认为不绘制
		mMapView.setDrawOverlayWhenZooming(true);

		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);

		// 将地图移到当前位置
		GeoPoint pt = new GeoPoint((int) (loctionLatitude * 1E6),
				(int) (loctionLongitude * 1E6));
		mMapView.getController().animateTo(pt);
		mMapView.getController().setCenter(pt);
		mMapView.getController().setZoom(17);

		mSearch = new MKSearch();
		// Search results are delivered to this listener, and the three route callbacks share one
		// pattern: show a short toast on a nonzero error or a null result, otherwise draw only
		// plan 0 and pan to the route start.
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			// 发起换乘搜索后将调用此接口
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				if (error != 0 || res == null) {
					Toast.makeText(RoutePlan.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				TransitOverlay routeOverlay = new TransitOverlay(
						RoutePlan.this, mMapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0));

				// Clearing before adding removes the location overlay added in onCreate as well as
				// any earlier route, leaving just the new route on the map.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.invalidate();

				mMapView.getController().animateTo(res.getStart().pt);

			}

			// 发起步行搜索后将调用此接口
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				if (error != 0 || res == null) {
					Toast.makeText(RoutePlan.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				RouteOverlay routeOverlay = new RouteOverlay(RoutePlan.this,
						mMapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0).getRoute(0));

				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.invalidate();

				mMapView.getController().animateTo(res.getStart().pt);

			}

			// 发起驾车搜索后将调用此接口
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				if (error != 0 || res == null) {
					Toast.makeText(RoutePlan.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 找到驾车路线，驾车路线可能不唯一，此处仅显示一条作为示例
				RouteOverlay routeOverlay = new RouteOverlay(RoutePlan.this,
						mMapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0).getRoute(0));

				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.invalidate();

				mMapView.getController().animateTo(res.getStart().pt);
			}

			// Address and point-of-interest results are ignored, since this screen only issues a
			// driving search.
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}


			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

		});

		MKPlanNode start = new MKPlanNode();
		start.pt = new GeoPoint((int) (loctionLatitude * 1E6),
				(int) (loctionLongitude * 1E6));

		MKPlanNode end = new MKPlanNode();
		end.pt = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));


		// 设置驾车路线搜索策略
		mSearch.setDrivingPolicy(0);
		// Null city arguments leave the endpoints defined by coordinates alone; the call returns
		// at once and the route arrives later in onGetDrivingRouteResult, so it must come after
		// mSearch.init.
		mSearch.drivingSearch(null, start, null, end);

	}

	@Override
	protected void onPause() {
		BMapApiActivity app = (BMapApiActivity) this.getApplication();
		// While the screen is hidden, location and compass updates are turned off and the shared
		// manager is stopped; onResume reverses each of these steps.
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass(); // 关闭指南针
		app.mBMapMan.stop();
		super.onPause();

	}

	@Override
	protected void onResume() {
		BMapApiActivity app = (BMapApiActivity) this.getApplication();
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass(); // 打开指南针
		app.mBMapMan.start();
		super.onResume();

	}

	@Override
	protected boolean isRouteDisplayed() {
		// Returning false tells the map framework that this screen reports no route as displayed.
		return false;
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
	}
}

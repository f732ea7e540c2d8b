/*
 * Shows parking lots on a map around the device's position and routes to the nearest one. Each
 * location update recenters the map and posts 888 to cidHandler, which starts a POI search in
 * searchCity. onGetPoiResult draws the results, picks the closest one with LatelyLocaton and posts
 * 777, which starts a driving search from centerPoint to that point. onGetDrivingRouteResult then
 * redraws the route, the saved POI list and the location overlay. onResume and onPause start and
 * stop the location updates, the overlay and the shared map manager, and message 666 scans offline
 * map data once at startup.
 */
package com.ralrevik;

import android.app.AlertDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKOLUpdateElement;
import com.baidu.mapapi.MKOfflineMap;
import com.baidu.mapapi.MKOfflineMapListener;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.PoiOverlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.cymebex.util.ProgressDialogUtil;

import java.util.ArrayList;

/**
 * 类说明:  周围停车场地图显示
 * 
 */
public class ParkingLocationActivity extends MapActivity implements MKOfflineMapListener, View.OnClickListener {
	public static final String TAG = "==ParkingLocationActivity==";
	private int lxbj;
	private EditText tv1;
	private EditText addressEt;
	private View view;
	private int select;
	private AlertDialog dialog;
	private double jd;
	private double wd;
	private Button b1,b2,b3;
	private ProgressDialogUtil pd;
	private MapView mMapView = null;
	private LocationListener mLocationListener = null;
	private MyLocationOverlay mLocationOverlay = null;
	MKSearch mSearch = null;
	/**
	 * The route start point and the reference for distances. It stays at (0, 0) until the first
	 * location update or message 999.
	 */
	private GeoPoint centerPoint = new GeoPoint(0, 0);
	/**
	 * The nearest POI chosen by LatelyLocaton, read by message 777.
	 */
	private GeoPoint latelyPoint = null;
	/**
	 * Every POI search, and the route search by name, is limited to this city.
	 */
	private String searchCity = "苏州";
	private MKOfflineMap mOffline = null;
	/**
	 * Holds the last POI results so the driving-route callback can draw them again. It stays null
	 * until a POI search returns points.
	 */
	private ArrayList<MKPoiInfo> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);
		BMapApiActivity app = (BMapApiActivity) this.getApplication();
		// The map manager lives on the application object. It is created and initialized only once
		// and then reused, but start is called on every onCreate.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,new BMapApiActivity.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);

		//拿到mMapView
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 设置启用内置的缩放控件
		mMapView.setBuiltInZoomControls(true);
		// 设置mMapView的属性,设置在缩放时是否动态显示图片
		mMapView.setDrawOverlayWhenZooming(true);
		
		//init
		mSearch = new MKSearch();
		mOffline = new MKOfflineMap();
		mOffline.init(app.mBMapMan,this);
		// The offline scan is queued, so it runs on this handler's thread after onCreate returns.
		cidHandler.sendEmptyMessage(666);
		mSearch.init(app.mBMapMan, new MKSearchListener(){
			
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				Log.i(TAG,"==onGetPoiResult==");
				// A nonzero error code or a null result ends with a not-found toast and leaves the
				// overlays as they were.
				if (error != 0 || res == null) {
					Toast.makeText(ParkingLocationActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
					return;
				}
				//找到地点,用poioverlay显示
				if(res.getCurrentNumPois() > 0){
		            PoiOverlay poiOverlay = new PoiOverlay(ParkingLocationActivity.this, mMapView);
		            list = res.getAllPoi();
		            poiOverlay.setData(list);
		            // Clearing also removes the my-location overlay added in onCreate, so it is added
		            // back after the POIs.
		            mMapView.getOverlays().clear();	//先清除原有地图覆盖物
		            mMapView.getOverlays().add(poiOverlay);
		            mMapView.getOverlays().add(mLocationOverlay);
		              
		            // Must be set before 777 is posted on the next line, because that message
		            // reads latelyPoint.
		            latelyPoint = LatelyLocaton(res);
		            
		            cidHandler.sendEmptyMessage(777);
				}else if (res.getCityListNum() > 0) { //本市没有找到，提示找到结果的城市列表
		            String strInfo = "在";
		            for (int i = 0; i < res.getCityListNum(); i++) {
		                strInfo += res.getCityListInfo(i).city;
		                strInfo += ",";
		            }
		            strInfo += "找到结果";
		            Toast.makeText(ParkingLocationActivity.this, strInfo, Toast.LENGTH_LONG).show();
		            return;
		        }
			}
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				if (error != 0 || res == null) {
					Toast.makeText(ParkingLocationActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				TransitOverlay routeOverlay = new TransitOverlay(ParkingLocationActivity.this,mMapView);
				// Only the first transit plan is drawn, and it replaces every overlay, including
				// the location overlay.
				routeOverlay.setData(res.getPlan(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				Log.i(TAG,"==onGetDrivingRouteResult==");
				if (error != 0 || res == null) {
					Toast.makeText(ParkingLocationActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				//路线覆盖物
				RouteOverlay routeOverlay = new RouteOverlay(ParkingLocationActivity.this,mMapView);
				// Draws the first route of the first plan. The POI list and the location overlay
				// are added after the clear so they stay on the map with the route.
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().clear();	//先清除原有覆盖物
				mMapView.getOverlays().add(routeOverlay);
				//初始化搜索到的周边停车场Marker
				PoiOverlay poiOverlay = new PoiOverlay(ParkingLocationActivity.this,mMapView);
				poiOverlay.setData(list);
				mMapView.getOverlays().add(poiOverlay);
				mMapView.getOverlays().add(mLocationOverlay);
				
			}
			
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}
		});
		
		//定位当前位置
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		//监听LocationManager，获取位置变更信息
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					// Degrees are scaled to the map's integer microdegrees, so 31.3 becomes
					// 31300000.
					centerPoint = new GeoPoint((int) (location.getLatitude() * 1e6),(int) (location.getLongitude() * 1e6));
					Log.i(TAG,"centerPoint="+centerPoint.getLatitudeE6()+","+centerPoint.getLongitudeE6());
					mMapView.getController().setCenter(centerPoint);
					mMapView.getController().setZoom(17);
					
					//查询周边停车场信息
					cidHandler.sendEmptyMessage(888);
				}

			}
		};
		Toast.makeText(this, "GPS定位中...", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onPause() {
		BMapApiActivity app = (BMapApiActivity) this.getApplication();
		// Location updates, the overlay sensors and the manager are all stopped before
		// super.onPause. onResume restarts the same three.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BMapApiActivity app = (BMapApiActivity) this.getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		app.mBMapMan.start();
	}

	private Handler cidHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			int what = m.what;
			switch (what) {
			case 999:
				// jd and wd are cast straight to integers, so they must already be in
				// microdegrees, latitude first.
				centerPoint = new GeoPoint((int)jd, (int)wd);
				//自定义起始地（中心点）
				mMapView.getController().setCenter(centerPoint);
				mMapView.getController().setZoom(17);
				mSearch.poiSearchInCity(searchCity, "停车场");
				break;
			case 888:
				Toast.makeText(ParkingLocationActivity.this, "正在搜索停车场，请稍后...", Toast.LENGTH_SHORT).show();
				//搜索周边停车场
				mSearch.poiSearchInCity(searchCity, "停车场");
				break;
			// Depends on latelyPoint, which onGetPoiResult sets just before it posts this message.
			case 777: {
				//路径导航
				Log.i(TAG,"latelyPoint="+latelyPoint.getLatitudeE6()+","+latelyPoint.getLongitudeE6());
				//起点
				MKPlanNode start = new MKPlanNode();
				start.pt = centerPoint;
				//终点
				MKPlanNode end = new MKPlanNode();
				//按坐标路径导航
				end.pt = latelyPoint;
				
				// Policy 0 is used with null city names, since both ends are given as coordinates.
				mSearch.setDrivingPolicy(0);
				mSearch.drivingSearch(null, start, null, end);
				
				Toast.makeText(ParkingLocationActivity.this, "正在导航最近停车场，请稍后...", Toast.LENGTH_SHORT).show();
				break;
			}
			case 555: {
				//按名称路径导航
				MKPlanNode start = new MKPlanNode();
				//起点
				start.pt = centerPoint;
				//终点
				MKPlanNode end = new MKPlanNode();
				end.name = addressEt.getText().toString();	//按地址
				Log.i("name", " "+addressEt.getText().toString());
				// The destination is taken by its typed name within searchCity. The search, the
				// dialog close and the toast happen only when select is 1, and otherwise this
				// message does nothing.
				if(select==1){
					mSearch.setDrivingPolicy(0);
					
					mSearch.drivingSearch(null, start, searchCity, end);
					
					pd.closeProgress();
					Toast.makeText(ParkingLocationActivity.this, "正在搜索，请稍后...", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 666:
				// scan returns the number of offline map packages found, and only a nonzero count
				// is logged.
				int num= mOffline.scan();
				if(num!=0){
					Log.d("OfflineDemo", String.format("scan offlinemap num:%d", num));
				}
				break;
			default:
				break;
			}
			super.handleMessage(m);
		}
	};
	
	/**
	 * 获取最近的停车场
	 * 
	 */
	private GeoPoint LatelyLocaton(MKPoiResult res){
		// Starts at centerPoint, which is returned unchanged when the result list is empty.
		GeoPoint tempGp = centerPoint;
		ArrayList<MKPoiInfo> list = res.getAllPoi();
		double length = 0;
		long i_x, i_y;
		for(int i=0;i<list.size();i++){
			MKPoiInfo temp = list.get(i);
			i_x = Math.abs(temp.pt.getLatitudeE6() - centerPoint.getLatitudeE6());
			i_y = Math.abs(temp.pt.getLongitudeE6() - centerPoint.getLongitudeE6());
			// Compares straight-line distance in microdegree units, not meters. Offsets of 300 and
			// 400 give 500. The differences are held as longs so their squares cannot overflow an
			// int. The first POI sets the baseline and only a strictly shorter one replaces it, so
			// a tie keeps the earlier POI.
			double len = Math.sqrt((i_x*i_x + i_y*i_y));
			if(i==0){
				length = len;
				tempGp = temp.pt;
			}else{
				if(len < length){
					length = len;
					tempGp = temp.pt;
				}
			}
		}
		Log.i(TAG,"temp.la="+tempGp.getLatitudeE6()+",temp.lo="+tempGp.getLongitudeE6());
		return tempGp;
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Type 0 carries a city id in state and logs that city's update ratio. Types 4 and 6 are
		// only logged, and other types are ignored.
		switch (type) {
		case 0:{
			Log.d("OfflineDemo", String.format("cityid:%d update", state));
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			Log.d("OfflineDemo", String.format( "%s : %d%%", update.cityName, update.ratio));
			break;
		}
		case 4:{
			Log.d("OfflineDemo", String.format("new offlinemap ver"));
			break;
		}
		case 6:{
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
	}
	
}

/*
 * Shows a map centred on the latitude and longitude passed in the starting intent, marks that
 * point with a one-item overlay, and asks a nearby-park request for parks around it. The request
 * answers through listHandler: a code-300 message carries JSON whose "objects" array is copied
 * into mData as string maps, then an OverItemT overlay plots each park. Tapping a marker moves the
 * shared popup view onto it and shows the address, and the popup's button opens ParkTabActivity
 * with the map at the same index in mData, so overlay item order and mData order must stay
 * aligned. The application-wide map manager is started and stopped with this activity's lifecycle,
 * and local offline map data is scanned once through lxMapHandler.
 */
package com.ralrevik;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKOLUpdateElement;
import com.baidu.mapapi.MKOfflineMap;
import com.baidu.mapapi.MKOfflineMapListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.cymebex.fusion.Variable;
import com.cymebex.service.request.NearParkRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.cymebex.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemizedOverlayActivity extends MapActivity implements
		MKOfflineMapListener {
	/**
	 * MapView 是地图主控件
	 */
	static MapView mMapView = null;
	/**
	 * Offline map helper; it reports download and install events back to onGetOfflineMapState
	 * because this activity is passed as its listener.
	 */
	private MKOfflineMap mOffline = null;
	/**
	 * 用MyLocationOverlay来展示定位数据
	 */
	private MyLocationOverlay mLocationOverlay = null;
	/**
	 * Park records parsed from the server reply, in the same order as OverItemT's items; the
	 * popup's detail button indexes it by the tapped item position.
	 */
	private ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	private boolean isLocation = false;
	public static final String TAG = "ItemizedOverlayActivity";

	/**
	 * 地图覆盖物上弹出的气泡视图
	 */
	static View mPopView = null;

	private Double latitude;
	private Double longitude;
	private int locationJD; //经度
	private int locationWd; //纬度

	private TextView infoText;
	private Button detailButton;
	private OverItemT dataItem;

	private NearParkRequest nearParkRequest;

	private ProgressDialogUtil progressDialog;
	
	public void showShortToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);
		// 隐藏标题栏
		View view = findViewById(R.id.title_layout);
		view.setVisibility(View.GONE);

		// An intent without extras makes bundle null and the next line throws; a missing key
		// yields 0.0.
		Bundle bundle = this.getIntent().getExtras();
		latitude = bundle.getDouble("latitude");
		longitude = bundle.getDouble("longitude");

		/**
		 * 使用地图sdk前需先初始化BMapManager，BMapManager是全局的，可为多个MapView共用
		 */
		BMapApiActivity app = (BMapApiActivity) this.getApplication();
		// The manager lives on the application object, so it is created and initialised only once
		// and then shared with other activities such as Main.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiActivity.MyGeneralListener());
		}
		app.mBMapMan.start();
		// Binds this map activity to the shared manager; the SDK needs this before the MapView is
		// used.
		super.initMapActivity(app.mBMapMan);

		/**
		 * 获取离线地图实例，以便后面使用
		 */
		mOffline = new MKOfflineMap();
		mOffline.init(app.mBMapMan, this);

		// The offline scan is posted as message 666 rather than run inline, so it happens after
		// onCreate returns, on the looper that created lxMapHandler.
		lxMapHandler.sendEmptyMessage(666);

		/**
		 * 获取地图控件引用
		 */
		mMapView = (MapView) findViewById(R.id.bmapView);

		// 设置启用内置的缩放控件
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true); // 设置在缩放动画过程中也显示overlay

		// 定位自己的位置
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);

		//系统默认的位置
		GeoPoint point = new GeoPoint((int) (latitude * 1E6),(int) (longitude * 1E6));
		Log.i(TAG, "logcation====" + locationJD+":"+locationWd);
				
		mMapView.getOverlays().clear();
		mMapView.getController().animateTo(point);
		mMapView.getController().setCenter(point);
		// Zoom level 17 keeps the view close around the start point.
		mMapView.getController().setZoom(17);

		/*
		 * 请求数据：客户的经纬度
		 */
		nearParkRequest = new NearParkRequest();
		// The request gets the position shifted by fixed amounts, and loadData adds the same
		// amounts back to each park; for example a longitude of 116.4 is sent as 116.393323.
		nearParkRequest.getListData(listHandler,(longitude -0.006677)+"",(latitude - 0.006131)+""); //以我的位置显示给服务器

		/**
		 * 准备气泡弹出
		 */
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		infoText = (TextView) mPopView.findViewById(R.id.t1);
		detailButton = (Button) mPopView.findViewById(R.id.b1);
		
		/**
		 * 添加当前位置图层
		 */
		Drawable currentMarker = getResources().getDrawable(R.drawable.current_point); // 得到需要标在地图上的资源
		// Bounds must be set before boundCenterBottom can place the marker with its bottom-centre
		// on the point.
		currentMarker.setBounds(0, 0, currentMarker.getIntrinsicWidth(),currentMarker.getIntrinsicHeight()); // 为maker定义位置和边界
		mMapView.getOverlays().add(new OverItemG(currentMarker, this)); // 添加ItemizedOverlay实例到mMapView

		/**
		 * 添加气泡视图，左上对齐
		 */
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, 
				MapView.LayoutParams.WRAP_CONTENT, null, 
				Gravity.TOP | Gravity.LEFT));

		// The popup stays hidden until OverItemT.onTap moves it onto a tapped park.
		mPopView.setVisibility(View.GONE);

	}

	@Override
	protected void onPause() {
		BMapApiActivity app = (BMapApiActivity) this.getApplication();
		// Location and compass updates run only while the activity is in the foreground; onResume
		// turns them back on.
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
		return false;
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Type 0 passes a city id in state, which is looked up to log download progress; types 4
		// and 6 are only logged, and other types are ignored.
		switch (type) {
		case 0: {
			Log.d("OfflineDemo", String.format("cityid:%d update", state));
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			// 处理下载进度更新提示
			Log.d("OfflineDemo",
					String.format("%s : %d%%", update.cityName,
							update.ratio));
		}
			break;
		case 4:
			// 版本更新提示
			Log.d("OfflineDemo", String.format("new offlinemap ver"));
			break;
		case 6:
			// 有新离线地图安装
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		}
	}

	/**
	 * Overlay of park markers: loadData fills mGeoList, and the SDK reads it back through size and
	 * createItem after populate.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		private Drawable marker;
		private Context mContext;
		GeoPoint point;
		private double mLat ; // 纬度
		private double mLon ; // 经度

		public OverItemT(Drawable marker, Context context) {
			// boundCenterBottom anchors each marker image by its bottom centre on the item's
			// point.
			super(boundCenterBottom(marker));

			this.marker = marker;
			mContext = context;
		}

		/**
		 * 加载用于显示的点
		 */
		public void loadData(ArrayList<HashMap<String, Object>> alist) {
			/*
			 * 1:循环取出数据中的记录
			 * 2：取出点对应的地址与经纬度
			 * 3：根据经纬度实例点
			 * 4：把点放到覆盖物中
			 */
			if (alist != null && !alist.isEmpty()) {
				for (int i = 0; i < alist.size(); i++) {
					HashMap<String, Object> single = alist.get(i);
					// Each map must contain position, latitude and longitude; listHandler always
					// puts all three as strings.
					String adress = single.get("position").toString(); //地址，用于显示点下泡泡提示

					//纬度加上偏移量
					mLat = Double.parseDouble(single.get("latitude").toString()) + 0.006131;
					//经度加上偏移量
					mLon = Double.parseDouble(single.get("longitude").toString()) + 0.006677;

					// Degrees become integer microdegrees by truncation, for example 39.9071
					// becomes 39907100.
					GeoPoint point = new GeoPoint((int) (mLat * 1E6), (int) (mLon * 1E6));
					mGeoList.add(new OverlayItem(point, "", adress));
				}
			}
			// populate runs even for a null or empty list, leaving zero items; it must follow the
			// additions so the overlay sees the new size.
			populate();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			Projection pj = mapView.getProjection();

			// Each item's title is drawn in blue, 30 pixels left of its projected point;
			// super.draw then paints the markers over the text.
			for (int i = 0; i < this.size(); i++) {
				OverlayItem oitem = getItem(i);
				String val = oitem.getTitle();
				Point p = pj.toPixels(oitem.getPoint(), null);
				Paint paintText = new Paint();
				paintText.setColor(Color.BLUE);
				paintText.setTextSize(15);
				canvas.drawText(val, p.x - 30, p.y, paintText);

			}
			super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		}

		@Override
		protected OverlayItem createItem(int i) {

			return mGeoList.get(i);
		}

		@Override
		public int size() {

			return mGeoList.size();
		}

		/*
		 * 响应地图聚合点的点击事件
		 * 1：显示泡泡
		 * 2：点击泡泡触发"更多"事件
		 */
		@Override
		protected boolean onTap(int i) {
			// Focusing the item and anchoring the popup at its point with bottom-centre gravity
			// places the bubble above the marker.
			setFocus(mGeoList.get(i));
			GeoPoint pt = mGeoList.get(i).getPoint();
			mMapView.updateViewLayout(mPopView, new MapView.LayoutParams( //
					MapView.LayoutParams.WRAP_CONTENT, // 不定坐标
					MapView.LayoutParams.WRAP_CONTENT, pt, // 移动至该点
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)); // 底部居中

			mPopView.setVisibility(View.VISIBLE);
			infoText.setText(mGeoList.get(i).getSnippet()); // 显示地址
			// The listener is replaced on every tap, so the button always acts on the most
			// recently tapped park.
			detailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { //把选中停车场的数据传递到详情页面
					Variable.ISLIST = true;
					Bundle bundle = new Bundle();
					// Relies on item i having been built from mData entry i in loadData.
					bundle.putSerializable("park_detail", mData.get(i));// 将停车场数据加入bundle
					// 将bundle传递到另外一个页面
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(ItemizedOverlayActivity.this, ParkTabActivity.class);
					ItemizedOverlayActivity.this.startActivity(intent);
				}
			});
			return true;
		}

		/*
		 * 单击其他区域
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// Any tap on the map hides the popup; when super finds an item under the tap it calls
			// onTap(int), which shows the popup again.
			mPopView.setVisibility(View.GONE);
			return super.onTap(pt, mapView);
		}
	}

	/**
	 * 当前位置图层：在地图中心（用户的位置）标出一个点
	 */
	class OverItemG extends ItemizedOverlay<OverlayItem> {
		/**
		 * Single-item overlay marking the start coordinates read from the intent; they must be set
		 * before construction, as onCreate does.
		 */
		private OverlayItem item;

		public OverItemG(Drawable marker, Context context) {
			super(boundCenterBottom(marker));
			item = new OverlayItem(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)), "", "");
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return item;
		}

		@Override
		public int size() {
			// Always one item, so createItem is asked only for index 0.
			return 1;
		}
	}

	/*
	 * 附近停车场数据回调handler
	 */

	public Drawable marker;

	ArrayList<HashMap<String, Object>> alist = new ArrayList<HashMap<String, Object>>();
	/**
	 * Receives the nearby-park request result: what 300 carries the JSON reply in obj, 310 reports
	 * a network error, and other codes are ignored.
	 */
	public Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取出标识
			int flag = msg.what;
			Object obj = msg.obj;

			switch (flag) {
			case 300:
				// Assumes that a 300 message always carries a JSONObject.
				JSONObject jsonObject = (JSONObject) obj;
				JSONArray parks = null;
				try {
					// A missing "objects" array or a park missing any listed key throws
					// JSONException, which skips the overlay creation below, while parks already
					// parsed stay in mData.
					parks = jsonObject.getJSONArray("objects");
					if (parks != null) {
						for (int i = 0; i < parks.length(); i++) {
							JSONObject park = parks.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("position", park.getString("position"));
							map.put("park_photo", park.getString("park_photo"));
							map.put("declaration", park.getString("declaration"));
							map.put("car_numer", park.getString("car_numer"));
							map.put("score", park.getString("score"));
							map.put("parking_rate",park.getString("parking_rate"));
							map.put("distance", park.getString("distance"));
							map.put("user_account", park.getString("user_account"));
							map.put("park_id", park.getString("park_id"));
							map.put("longitude", park.getString("longitude"));
							map.put("latitude", park.getString("latitude"));
							map.put("qq", park.getString("qq"));
							map.put("memo", park.getString("memo"));
							map.put("user_name", park.getString("user_name"));
							// 距离只获取整数部分
								map.put(
										"distance1",									
										park.getString("distance")
										.indexOf(".") == -1 ? park
												.getString("distance")
												: park.getString("distance")
														.substring(
																0,
																park.getString(
																		"distance")
																		.indexOf(
																				".")));

							// distance1 keeps the distance text up to its first dot, for example
							// "123.45" becomes "123" and "80" stays "80"; mData is never cleared,
							// so a further reply appends to it.
							mData.add(map);
						}
					}

					// The marker drawable needs bounds before the overlay is built from it.
					marker = getResources().getDrawable(R.drawable.map_point); // 得到需要标在地图上的资源
					marker.setBounds(0, 0, marker.getIntrinsicWidth(),marker.getIntrinsicHeight()); // 为maker定义位置和边界
					dataItem = new OverItemT(marker, ItemizedOverlayActivity.this);
					mMapView.getOverlays().add(dataItem); // 添加ItemizedOverlay实例到mMapView
					// The overlay is added first and then filled, so populate runs on an overlay
					// already attached to the map.
					dataItem.loadData(mData); // 加载地址数据

					marker = getResources().getDrawable(R.drawable.map_point); // 得到需要标在地图上的资源
					marker.setBounds(0, 0, marker.getIntrinsicWidth(),marker.getIntrinsicHeight()); // 为maker定义位置和边界
					dataItem = new OverItemT(marker, ItemizedOverlayActivity.this);
					mMapView.getOverlays().add(dataItem); // 添加ItemizedOverlay实例到mMapView
					dataItem.loadData(mData); // 加载地址数据

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 310:
				// Shows a short network error toast; no overlay is added.
				showShortToast(R.string.system_net_work_error);
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	/*
	 * 离线地图
	 */
	private Handler lxMapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int flag = msg.what;

			switch (flag) {

			case 666:
				// 扫描本地离线地图
				int num = mOffline.scan();

				if (num != 0)

					Log.d("OfflineDemo",
							String.format("scan offlinemap num:%d", num));
				break;

			default:

				break;

			}

			super.handleMessage(msg);
		}
	};
}

/*
 * Welcome screen that tracks the device position into Variable.LATITUDE and Variable.LONGITUDE
 * through a map-SDK location listener registered in onResume and removed in onPause, and opens the
 * park list only once that position is not 0.0/0.0. onCreate also stores the Android ID and loads
 * or creates a persistent client id in private preferences. onStart checks network and GPS,
 * showing at most one prompt dialog, and starts a background thread that sets the proxy flag and
 * screen-size fields. The back key must be pressed twice within TIME_USED to exit.
 */
package com.ralrevik;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.cymebex.fusion.Variable;
import com.cymebex.logic.MainManager;
import com.cymebex.util.CheckNetwork;
import com.cymebex.util.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 欢迎页面：定位当前位置，进入附近停车场列表或目的地输入页面
 */
public class Main extends EcmcActivity implements Runnable {

	private static final String TAG = "WelcomeActivity";

	/**
	 * Two seconds, in milliseconds, between back presses that counts as a request to exit.
	 */
	private static final long TIME_USED = 2 * 1000;// 两次按返回键退出的时间间隔

	private ImageButton near_car_park, my_position;

	boolean isDialogShowing = false;

	private LocationListener mLocationListener = null;

	/**
	 * Time of the current back press; secondTime holds the time of the last press that only showed
	 * the hint.
	 */
	private long fristTime = 0;

	private long secondTime = 0;

	/**
	 * 用于记录客户的编号
	 */
	private final String USER_ID_CODE = "user_id_code";

	private final String PARK_PTL = "parkptl";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MainManager.init(this);
		// android_id
		Variable.ADNROID_ID = Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID);
		setContentView(R.layout.welcome);

		near_car_park = (ImageButton) findViewById(R.id.near_car_park);
		my_position = (ImageButton) findViewById(R.id.my_position);

		// 进入列表地址
		near_car_park.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/*
				 * 以我的位置显示列表页面
				 * 如果为默认0.0值，弹出提示进行定位
				 * */
				if (Variable.LATITUDE == 0.0 && Variable.LONGITUDE == 0.0) {
					Toast.makeText(Main.this, "定位失败请稍后", Toast.LENGTH_LONG).show();
				} else {

					Bundle bundle = new Bundle();
					bundle.putDouble("latitude", Variable.LATITUDE);
					bundle.putDouble("longitude", Variable.LONGITUDE);
					Intent intent = new Intent(Main.this, ParkListActivity.class);
					intent.putExtras(bundle);
					Main.this.startActivity(intent);
				}
			}
		});

		// 进入用户输入地址页面
		my_position.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(Main.this, DestinationActivity.class);
				Main.this.startActivity(i);
			}
		});

		BMapApiActivity app = (BMapApiActivity) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiActivity.MyGeneralListener());
		}
		app.mBMapMan.start();

		// Null locations are ignored, so the last known coordinates stay in place.
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					Variable.LATITUDE = location.getLatitude(); // 获取纬度信息
					Log.e("纬度：：：", Variable.LATITUDE+"");
					Variable.LONGITUDE = location.getLongitude(); // 获取经度信息

					Log.e("经度：：：", Variable.LONGITUDE+"");
				}
			}
		};

		SharedPreferences settings = getSharedPreferences(PARK_PTL, Context.MODE_PRIVATE);
		// An empty default means no id has been stored yet.
		Variable.CLIENT_USER_ID = settings.getString(USER_ID_CODE, "");
		/*
		 * 如果没有值，第一次持久化客户的id，设备终端一个
		 */
		if ("".equals(Variable.CLIENT_USER_ID)) {
			SharedPreferences.Editor edit = settings.edit();
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// On first run the id is the current local time formatted as fourteen digits, year to
			// second; commit writes it at once so later launches reuse it.
			Variable.CLIENT_USER_ID = sdf.format(date);
			edit.putString(USER_ID_CODE, Variable.CLIENT_USER_ID);
			edit.commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		boolean GPSInfo = alm
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// Network detection and screen-size work run in run() on a separate thread, without
		// blocking onStart.
		new Thread(this).start();

		// 显示提醒dialog
		isDialogShowing = false;
		boolean res = CheckNetwork.isNetworkAvailable(this);
		// The network prompt takes priority; the GPS prompt appears only when the network is
		// available but GPS is off.
		if (!res) {
			isDialogShowing = true;

			/*
			 * 1 网络提醒
			 * 2 点击到设置
			 */
			DialogUtils.dialogBuilder(Main.this, getString(R.string.str_point),
					getString(R.string.netword_error), new DialogUtils.DialogCallBack() {

						@Override
						public void callBack(boolean is) {
							// A true answer sends the user to the settings app, a false one exits
							// the application.
							if (is) {
								isDialogShowing = false;
								startAPP("com.android.settings");
							} else {
								isDialogShowing = false;
								exit();
							}
						}
					});

		} else if (!GPSInfo) {
			isDialogShowing = true;
			/*
			 * 1 GPS提醒
			 * 2 点击跳转到系统的位置设置页面
			 */
			DialogUtils.dialogBuilder(Main.this, getString(R.string.str_point),
					getString(R.string.open_gps), new DialogUtils.DialogCallBack() {

						@Override
						public void callBack(boolean is) {
							if (is) {
								isDialogShowing = false;
								Main.this.startActivity(new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS)); // 进入设置系统
							} else {
								isDialogShowing = false;
							}
						}
					});
		}
	}

	/**
	 * 初始化网络通道
	 */
	private void initNetworkInfo() {
		ConnectivityManager mag = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = mag.getActiveNetworkInfo();

		if (info != null) {

			if (info.getTypeName() != null) {

				// Only non-WIFI connections with extra info are checked, and only the name "cmwap"
				// sets net_proxy; every other name leaves it unchanged.
				if (!info.getTypeName().equalsIgnoreCase("WIFI") && info.getExtraInfo() != null) {

					if (info.getExtraInfo().equals("uninet")) {
					}

					else if (info.getExtraInfo().equals("uniwap")) {
					}

					else if (info.getExtraInfo().equals("3gwap")) {

					}

					else if (info.getExtraInfo().equals("3gnet")) {

					}

					else if (info.getExtraInfo().equals("cmwap")) {

						Variable.net_proxy = true;

					}

					else if (info.getExtraInfo().equals("cmnet")) {

					}

					else if (info.getExtraInfo().equals("ctwap")) {
					}

					else if (info.getExtraInfo().equals("ctnet")) {
					}
				}

				Log.i(TAG, "FusionField.net_proxy=" + Variable.net_proxy);
			}
		}
	}

	@Override
	public void run() {
		initNetworkInfo();
		// Content height is screen height minus a 25-dip status bar converted to pixels.
		Variable.Size.STATUS_HEIGHT = dip2px(this, 25);
		Variable.Size.CONTENT_HEIGHT = Variable.Size.SCREEN_HEIGHT - Variable.Size.STATUS_HEIGHT;

		// Screen widths map to size classes 1 to 5, with 480 split by whether the height is 800;
		// any other width leaves SCREEN_SIZE unchanged.
		switch (Variable.Size.SCREEN_WIDTH) {
		case 240:
			Variable.Size.SCREEN_SIZE = 1;
			break;
		case 320:
			Variable.Size.SCREEN_SIZE = 2;
			break;
		case 480:
			if (Variable.Size.SCREEN_HEIGHT == 800) {
				Variable.Size.SCREEN_SIZE = 3;
			} else {
				Variable.Size.SCREEN_SIZE = 4;
			}
			break;
		case 640:
			Variable.Size.SCREEN_SIZE = 5;
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onPause() {
		BMapApiActivity app = (BMapApiActivity) this.getApplication();
		// Stops location updates while paused; onResume registers the same listener again.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		BMapApiActivity app = (BMapApiActivity) this.getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = false;
		/*
		 * 1：按返回键，计时开始
		 * 2：在规定的时长内再次按返回键则退出，否则只提示
		 */
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// secondTime starts at 0, so the first press always shows the hint; presses at 10000
			// ms and 11500 ms differ by 1500, which is under 2000, so the second one exits.
			fristTime = System.currentTimeMillis();
			if ((fristTime - secondTime) < TIME_USED) {
				exit();
			} else {

				Toast.makeText(this, R.string.exit_app_check, Toast.LENGTH_SHORT).show();

				secondTime = System.currentTimeMillis();
			}
		} else {
			res = super.dispatchKeyEvent(event);
		}
		// A back key-down is consumed here and reported as unhandled; every other key event goes
		// to super.
		return res;
	}
}

/*
 * Android Application subclass that creates the Baidu map manager with the authorization key when
 * the process starts and destroys it on termination. A static reference to the running instance
 * lets the general listener reach the application context to show toasts for network errors and to
 * record a rejected key.
 */
package com.ralrevik;

import android.app.Application;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class BMapApiActivity extends Application {
	
	/**
	 * Assigned in onCreate before init is called, so listener callbacks can reach the application
	 * through this field.
	 */
	static BMapApiActivity mDemoApp;

	public BMapManager mBMapMan = null;
	
	// 授权Key
	public String mStrKey = "YOUR_BMAP_KEY";
	boolean m_bKeyRight = true;
	
	@Override
	public void onCreate() {
		mDemoApp = this;
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, new MyGeneralListener());
        super.onCreate();
	}
	
	@Override
	public void onTerminate() {
		if(mBMapMan!=null){
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onTerminate();
	}
	
	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
        	Toast.makeText(BMapApiActivity.mDemoApp.getApplicationContext(), 
        			"您的网络出错啦！",
				    Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				//授权Key错误：
				Toast.makeText(BMapApiActivity.mDemoApp.getApplicationContext(), 
						"请在BMapApiDemoApp.java文件输入正确的授权Key！",
						Toast.LENGTH_LONG).show();
				// Only permission code 300 clears the flag; other codes leave it true.
				BMapApiActivity.mDemoApp.m_bKeyRight = false;
			}
		}
	}
}

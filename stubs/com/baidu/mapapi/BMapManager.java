/* Stand-in for the map SDK's BMapManager: the engine the map classes share. Its licence key
 * cannot be checked (the key server is not to be had), so every key is refused, as the real
 * engine reports a wrong key: the listener hears onGetPermissionState(300) on the main thread.
 * Location fixes come from the device through getLocationManager(). */
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
	private Context context;
	private MKLocationManager locationManager;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key, final MKGeneralListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onGetPermissionState(300);
				}
			});
		}
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		boolean was = started;
		started = false;
		return was;
	}

	public void destroy() {
		stop();
		if (locationManager != null) {
			locationManager.removeAll();
		}
	}

	public MKLocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = new MKLocationManager(context);
		}
		return locationManager;
	}
}

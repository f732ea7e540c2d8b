/* Stand-in for the map SDK's MKOfflineMapListener. */
package com.baidu.mapapi;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}

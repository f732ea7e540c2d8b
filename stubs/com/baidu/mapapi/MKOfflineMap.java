/* Stand-in for the map SDK's MKOfflineMap: this stand-in has no offline maps, so a scan finds
 * none and no city has update information. */
package com.baidu.mapapi;

public class MKOfflineMap {
	private BMapManager manager;
	private MKOfflineMapListener listener;

	public boolean init(BMapManager manager, MKOfflineMapListener listener) {
		this.manager = manager;
		this.listener = listener;
		return manager != null;
	}

	/** The number of offline maps found: none here. */
	public int scan() {
		return 0;
	}

	/** Null: no offline map of that city is known. */
	public MKOLUpdateElement getUpdateInfo(int cityId) {
		return null;
	}
}

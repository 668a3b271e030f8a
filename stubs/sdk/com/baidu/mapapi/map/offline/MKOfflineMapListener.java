// Stand-in for the Baidu map SDK's MKOfflineMapListener: type 0 is download progress (state = city id).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}

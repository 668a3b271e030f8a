// Stand-in for the Baidu location SDK's LocationClientOption: every fix here is the same kind, so the settings change nothing.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setOpenGps(boolean open) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setCoorType(String type) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setScanSpan(int ms) {
	}

	public void setTimeOut(int ms) {
	}

	public void setLocationMode(LocationMode mode) {
	}
}

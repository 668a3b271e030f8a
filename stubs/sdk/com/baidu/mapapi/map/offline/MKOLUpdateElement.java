// Stand-in for the Baidu map SDK's MKOLUpdateElement: a city's offline map download.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public int ratio;
	public String cityName;
	boolean running;
}

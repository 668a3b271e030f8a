// Stand-in for the Baidu search SDK's PoiInfo: the app only extends it.
package com.baidu.mapapi.search.core;

public class PoiInfo {
}

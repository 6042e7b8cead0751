/* Stand-in for Baidu Map SDK's MapPoi (a point of interest tapped on the map); the stand-in map shows none. */
package com.baidu.mapapi.map;

/**
 * 地图上的兴趣点。替身地图不画兴趣点，所以不会有它的点击。
 */
public class MapPoi {
}

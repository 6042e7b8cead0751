/* Stand-in for Baidu Map SDK's DrivingRouteLine; the SDK has no served package. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

/**
 * 一条驾车路线。
 */
public class DrivingRouteLine extends RouteLine {
}

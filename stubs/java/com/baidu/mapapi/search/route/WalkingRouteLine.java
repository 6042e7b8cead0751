/* Stand-in for Baidu Map SDK's WalkingRouteLine; the SDK has no served package. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

/**
 * 一条步行路线。
 */
public class WalkingRouteLine extends RouteLine {
}

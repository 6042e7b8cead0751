/* Stand-in for Baidu Map SDK's DrivingRouteResult; the SDK has no served package. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * 驾车路线检索的结果：找到的路线，没找到时为 null。
 */
public class DrivingRouteResult extends SearchResult {

    private List<DrivingRouteLine> routeLines;

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}

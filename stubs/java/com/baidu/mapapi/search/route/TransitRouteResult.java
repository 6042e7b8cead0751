/* Stand-in for Baidu Map SDK's TransitRouteResult; the SDK has no served package. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * 公交路线检索的结果：找到的路线，没找到时为 null。
 */
public class TransitRouteResult extends SearchResult {

    private List<TransitRouteLine> routeLines;

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }
}

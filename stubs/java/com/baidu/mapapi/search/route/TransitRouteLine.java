/* Stand-in for Baidu Map SDK's TransitRouteLine; the SDK has no served package. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.TaxiInfo;

/**
 * 一条公交路线。
 */
public class TransitRouteLine extends RouteLine {

    private TaxiInfo taxiInfo;

    public TaxiInfo getTaxitInfo() {
        return taxiInfo;
    }
}

/* Stand-in for Baidu Map SDK's DrivingRoutePlanOption; the SDK has no served package. */
package com.baidu.mapapi.search.route;

/**
 * 驾车路线检索的条件：起点、终点。
 */
public class DrivingRoutePlanOption {

    PlanNode from;
    PlanNode to;

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}

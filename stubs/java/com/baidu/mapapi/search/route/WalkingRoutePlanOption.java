/* Stand-in for Baidu Map SDK's WalkingRoutePlanOption; the SDK has no served package. */
package com.baidu.mapapi.search.route;

/**
 * 步行路线检索的条件：起点、终点。
 */
public class WalkingRoutePlanOption {

    PlanNode from;
    PlanNode to;

    public WalkingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}

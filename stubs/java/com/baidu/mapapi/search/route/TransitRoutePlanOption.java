/* Stand-in for Baidu Map SDK's TransitRoutePlanOption; the SDK has no served package. */
package com.baidu.mapapi.search.route;

/**
 * 公交路线检索的条件：起点、终点和所在城市。
 */
public class TransitRoutePlanOption {

    PlanNode from;
    PlanNode to;

    String city;

    public TransitRoutePlanOption city(String city) {
        this.city = city;
        return this;
    }

    public TransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}

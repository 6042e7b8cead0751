/* Stand-in for Baidu Map SDK's TaxiInfo (the taxi fare of a transit route); the SDK has no served package. */
package com.baidu.mapapi.search.core;

/**
 * 打车信息：总价（元）。
 */
public class TaxiInfo {

    private float totalPrice;

    public float getTotalPrice() {
        return totalPrice;
    }
}

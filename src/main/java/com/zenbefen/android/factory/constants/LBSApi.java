/*
 * Five string constants whose values repeat their field names exactly, such as lbs_detail.
 */
package com.zenbefen.android.factory.constants;

public class LBSApi {
    public static final String lbs = "lbs";
    public static final String lbs_sort_all = "lbs_sort_all";
    public static final String lbs_detail = "lbs_detail";
    public static final String lbs_sort_new = "lbs_sort_new";
    public static final String disclaimer = "disclaimer";

}

/*
 * Behaves exactly like VodTypeSevenAdapter: the constructor only forwards its arguments, so any
 * change there shows here too.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

import java.util.Map;

/**
 * 点播样式五的栏目列表（Vod5DataList 每页一个）：行的样子和点击同样式七，
 * 栏目一行、点开看子栏目，没有子栏目时进栏目详情。
 */
public class VodTypeFiveAdapter extends VodTypeSevenAdapter {

    public VodTypeFiveAdapter(Context context, Map<String, String> module_data) {
        super(context, module_data);
    }
}

/*
 * Pairs the topic list with the slide list. Both Lists are stored and returned by reference, so a
 * caller that changes one changes what every holder of this bean sees.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 专题列表/专题详情的解析结果：专题（list）和轮播图（slideImgs）。
 */
public class SpecialSlideBean {
    private List<SpecialBean> list;
    private List<Summary> slideImgs;

    public List<SpecialBean> getList() {
        return list;
    }

    public void setList(List<SpecialBean> list) {
        this.list = list;
    }

    public List<Summary> getSlideImgs() {
        return slideImgs;
    }

    public void setSlideImgs(List<Summary> slideImgs) {
        this.slideImgs = slideImgs;
    }
}

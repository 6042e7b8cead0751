/*
 * Holds one module entry as strings; type, type_name and outlink are read together to choose
 * between opening a web page and a screen inside the app. Several fields (brief, is_new_module,
 * force, icon4) can be set but have no getter here, so they are stored only. No value is checked
 * or derived when set.
 */
package com.zenbefen.android.factory.bean;

/**
 * 一个应用模块的入口：模块标识 module_id（即 sign）、名称、外链地址和各尺寸图标。
 * 来自模块定制接口（JsonUtil.parseModule）或快捷入口数据（JsonUtil.getModuleData）。
 */
public class ModuleBean {
    private String id;
    private String title;
    private String brief;
    private String module_id;
    /**
     * "2" 表示外链（网页）模块，地址在 outlink 里。
     */
    private String type;
    /**
     * 模块地址，可以是 http 外链，也可以是 “sign/页面” 形式的内部跳转。
     */
    private String outlink;
    /**
     * 模块类型名，"WEB" 表示网页模块。
     */
    private String type_name;
    private String is_new_module;
    /**
     * "1" 固定显示在首页，"2" 默认显示但可移除，其余不默认显示。
     */
    private String is_open;
    /**
     * Set only; nothing in this class reads it back.
     */
    private String force;
    /**
     * icon, icon1 and icon2 have getters, while icon4 can only be set.
     */
    private String icon;
    private String icon1;
    private String icon2;
    private String icon4;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    /**
     * Compare with "2".equals(getType()) so a null type is never taken for a link module.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Check whether the value starts with http before choosing between loading it as a page and
     * reading it as sign/page.
     */
    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setIs_new_module(String is_new_module) {
        this.is_new_module = is_new_module;
    }

    /**
     * Compare with equals against "1" or "2"; any other value, including null, means the module is
     * not shown by default.
     */
    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public void setIcon4(String icon4) {
        this.icon4 = icon4;
    }

    public String getId() {
        return id;
    }

    public String getIcon1() {
        return icon1;
    }

    public String getIcon2() {
        return icon2;
    }
}

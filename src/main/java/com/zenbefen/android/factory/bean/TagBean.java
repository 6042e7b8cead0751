package com.zenbefen.android.factory.bean;

/**
 * 一个栏目（分类）标签：id、名称、跳转地址、颜色、索引图和图标，栏目条和分类列表用它。
 */
public class TagBean {
    private String id;
    private String name;
    private String title;
    private String linkUrl;
    /**
     * "1" 表示该栏目下还有二级栏目。
     */
    private String haveSecondColumn;
    private String color;
    private String indexpic;
    private TagBeanIcon icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getHaveSecondColumn() {
        return haveSecondColumn;
    }

    public void setHaveSecondColumn(String haveSecondColumn) {
        this.haveSecondColumn = haveSecondColumn;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }

    public void setIcon(TagBeanIcon icon) {
        this.icon = icon;
    }

    /**
     * 栏目图标，icon_2 是拼好的默认状态图片地址。
     */
    public static class TagBeanIcon {
        private String icon_2;

        public void setIcon_2(String icon_2) {
            this.icon_2 = icon_2;
        }
    }
}

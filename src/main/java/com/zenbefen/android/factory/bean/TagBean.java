/*
 * Holds one column tag and defines identity by id alone, so lists, sets and maps of tags match
 * entries by id even when names or pictures differ. As a Parcelable, writeToParcel writes eight
 * strings in a fixed order and CREATOR reads them back in that same order to rebuild the bean.
 * icon is not written, so a bean recreated from a Parcel always has icon null.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个栏目（分类）标签：id、名称、跳转地址、颜色、索引图和图标，栏目条和分类列表用它。
 */
public class TagBean implements Parcelable {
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
    /**
     * 用户排好的栏目顺序按模块 sign 存在 FinalDb 里（ColumnSortUtil）。
     */
    private String sign;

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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /** 同一个栏目 id 即同一个栏目（排序结果与服务器栏目按 id 比对） */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof TagBean)) {
            return false;
        }
        // Example: a tag with id "12" named A equals a tag with id "12" named B. Two tags whose
        // ids are both null are equal as well.
        String otherId = ((TagBean) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0, matching the
        // rule that two null ids compare equal.
        return id == null ? 0 : id.hashCode();
    }

    // 栏目列表经 Bundle 在界面间传递（TagsSortActivity）
    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors; only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is a contract with createFromParcel. A new field must be
        // written and read at the same position, or every later field shifts into the wrong slot.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(linkUrl);
        dest.writeString(haveSecondColumn);
        dest.writeString(color);
        dest.writeString(indexpic);
        dest.writeString(sign);
    }

    /**
     * When unparceling a TagBean, Android looks up this public static field by the name CREATOR.
     */
    public static final Parcelable.Creator<TagBean> CREATOR = new Parcelable.Creator<TagBean>() {
        @Override
        public TagBean createFromParcel(Parcel source) {
            // Fields are assigned directly, bypassing the setters, and read in exactly the order
            // writeToParcel wrote them.
            TagBean bean = new TagBean();
            bean.id = source.readString();
            bean.name = source.readString();
            bean.title = source.readString();
            bean.linkUrl = source.readString();
            bean.haveSecondColumn = source.readString();
            bean.color = source.readString();
            bean.indexpic = source.readString();
            bean.sign = source.readString();
            return bean;
        }

        @Override
        public TagBean[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for the framework to
            // populate.
            return new TagBean[size];
        }
    };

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

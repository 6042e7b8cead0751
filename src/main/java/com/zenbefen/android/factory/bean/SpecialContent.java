/*
 * Represents one entry inside a special topic and travels between Android components as a
 * Parcelable. writeToParcel flattens thirteen String fields in a fixed sequence, and
 * CREATOR.createFromParcel reads them back in that same sequence into a new object.
 * specialContentColumn is not among them, so it arrives as null on the receiving side. The other
 * members are getters and setters that store and return references unchanged.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecialContent implements Parcelable {
    private String id;
    private String imgUrl;
    private String title;
    private String outlink;
    private String brief;
    private String moduleId;
    private String columnId;
    private String childImgPath;
    private String content_fromid;
    private String cssid;
    private String specialContentColumn;
    /**
     * comment_num, click_num and create_time are kept as text, so counting or date parsing is left
     * to callers.
     */
    private String comment_num;
    private String click_num;
    private String create_time;


    public String getChildImgPath() {
        return childImgPath;
    }

    /**
     * The parameter is named imgPath, but the value goes to childImgPath, which is separate from
     * imgUrl; neither is derived from the other.
     */
    public void setChildImgPath(String imgPath) {
        this.childImgPath = imgPath;
    }

    /**
     * 0 means no field holds a file descriptor; all contents are Strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getBrief() {
        return brief;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getOutlink() {
        return outlink;
    }

    public String getSpecialContentColumn() {
        return specialContentColumn;
    }

    public String getTitle() {
        return title;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public void setSpecialContentColumn(String specialContentColumn) {
        this.specialContentColumn = specialContentColumn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * The framework finds this creator by the exact name CREATOR, so renaming it or removing
     * public static breaks unparcelling of SpecialContent.
     */
    public static final Parcelable.Creator<SpecialContent> CREATOR = new Parcelable.Creator<SpecialContent>() {
        @Override
        public SpecialContent[] newArray(int size) {
            return new SpecialContent[size];
        }

        @Override
        public SpecialContent createFromParcel(Parcel source) {
            // Fields are set directly because the anonymous class is nested inside SpecialContent
            // and can reach its private members. Each readString consumes the next value: for
            // example, the third read lands in title because title was the third write.
            SpecialContent bean = new SpecialContent();
            bean.id = source.readString();
            bean.imgUrl = source.readString();
            bean.title = source.readString();
            bean.outlink = source.readString();
            bean.brief = source.readString();
            bean.moduleId = source.readString();
            bean.columnId = source.readString();
            bean.childImgPath = source.readString();
            bean.content_fromid = source.readString();
            bean.cssid = source.readString();
            bean.comment_num = source.readString();
            bean.click_num = source.readString();
            bean.create_time = source.readString();
            return bean;
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the only contract with createFromParcel. Adding a field means writing it
        // and reading it at the same position in both methods; otherwise every later field is
        // shifted.
        dest.writeString(id);
        dest.writeString(imgUrl);
        dest.writeString(title);
        dest.writeString(outlink);
        dest.writeString(brief);
        dest.writeString(moduleId);
        dest.writeString(columnId);
        dest.writeString(childImgPath);
        dest.writeString(content_fromid);
        dest.writeString(cssid);
        dest.writeString(comment_num);
        dest.writeString(click_num);
        dest.writeString(create_time);
    }

}

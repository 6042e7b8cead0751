/*
 * Carries one news list item between Android components through Parcelable. writeToParcel flattens
 * a subset of the fields into a Parcel, and CREATOR.createFromParcel builds a new object by
 * reading them back in the same sequence. Fields outside that sequence (source, img, column_name,
 * publish_time, publish_user, cssid, content_fromid and the three boolean flags) come back as null
 * or false after a round trip. The remaining members are getters and setters that store and return
 * references unchanged.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewsBean implements Parcelable {
    private String id;
    private String source;
    private String title;
    private String brief;
    private String module_id;
    private ImageData img;
    private String outlink;
    /**
     * child_datas has no getter with a matching name: callers read it through getImages and write
     * it through setChild_datas.
     */
    private List<ImageData> child_datas;
    private String comment_num;
    private String is_have_content_tuji;
    private String column_name;
    private String click_num;
    private String sub_title;
    private String keywords;
    private String is_have_content_video;
    private String create_user;
    private String author;
    private String publish_time;
    /**
     * isModule, isRead and isSlide are plain booleans that default to false. Their getters keep
     * the is prefix, while their setters drop it (setModule, setRead, setSlide).
     */
    private boolean isModule;
    private boolean isRead;
    private String publish_user;
    private String video;
    private String duration;
    private String content_url;
    private String cssid;
    private String content_fromid;
    private boolean isSlide;

    public boolean isSlide() {
        return isSlide;
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content flag this
     * method reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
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

    public ImageData getImg() {
        return img;
    }

    /**
     * Returns the child_datas list itself, not a copy. Changes a caller makes to it show up in
     * this bean and in what writeToParcel later writes.
     */
    public List<ImageData> getImages() {
        return child_datas;
    }

    public void setImg(ImageData img) {
        this.img = img;
    }

    public void setChild_datas(List<ImageData> child_datas) {
        this.child_datas = child_datas;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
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

    /**
     * The Android framework looks up a public static final field named CREATOR to rebuild NewsBean
     * instances from a Parcel, so this name and these modifiers must stay as they are.
     */
    public static final Parcelable.Creator<NewsBean> CREATOR = new Parcelable.Creator<NewsBean>() {
        @Override
        public NewsBean[] newArray(int size) {
            return new NewsBean[size];
        }

        @Override
        public NewsBean createFromParcel(Parcel source) {
            // Fields are assigned directly rather than through setters. This works because the
            // anonymous class is nested in NewsBean and can reach its private members.
            NewsBean bean = new NewsBean();
            bean.id = source.readString();
            bean.title = source.readString();
            bean.brief = source.readString();
            bean.module_id = source.readString();
            bean.outlink = source.readString();
            // readArrayList needs a class loader to rebuild list elements, so ImageData's loader
            // is passed in for its entries. This sixth read must line up with writeList, the sixth
            // write in writeToParcel.
            bean.child_datas = source.readArrayList(ImageData.class.getClassLoader());
            bean.keywords = source.readString();
            bean.sub_title = source.readString();
            bean.create_user = source.readString();
            bean.comment_num = source.readString();
            bean.click_num = source.readString();
            bean.is_have_content_tuji = source.readString();
            bean.is_have_content_video = source.readString();
            bean.author = source.readString();
            bean.video = source.readString();
            bean.duration = source.readString();
            bean.content_url = source.readString();
            return bean;
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: createFromParcel reads each value back at the same
        // position, for example id first and then title. Inserting a field in one method without
        // the same slot in the other shifts every later value onto the wrong field.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(brief);
        dest.writeString(module_id);
        dest.writeString(outlink);
        // writeList records each element together with its type, so readArrayList can rebuild the
        // elements using the class loader it is given.
        dest.writeList(child_datas);
        dest.writeString(keywords);
        dest.writeString(sub_title);
        dest.writeString(create_user);
        dest.writeString(comment_num);
        dest.writeString(click_num);
        dest.writeString(is_have_content_tuji);
        dest.writeString(is_have_content_video);
        dest.writeString(author);
        dest.writeString(video);
        dest.writeString(duration);
        dest.writeString(content_url);
    }

    public String getIs_have_content_tuji() {
        return is_have_content_tuji;
    }

    public void setIs_have_content_tuji(String is_have_content_tuji) {
        this.is_have_content_tuji = is_have_content_tuji;
    }

    public String getIs_have_content_video() {
        return is_have_content_video;
    }

    public void setIs_have_content_video(String is_have_content_video) {
        this.is_have_content_video = is_have_content_video;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getSource() {
        return source;
    }

    public String getCssid() {
        return cssid;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPublish_user() {
        return publish_user;
    }

    public void setPublish_user(String publish_user) {
        this.publish_user = publish_user;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getCreate_user() {
        return create_user;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isModule() {
        return isModule;
    }

    public void setModule(boolean module) {
        isModule = module;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }
}

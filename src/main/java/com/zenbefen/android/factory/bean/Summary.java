/*
 * A plain holder filled by setters. Nothing here chooses between moduleId and outLink: when both
 * are set the reader decides which wins, and when neither is set the entry has no target.
 */
package com.zenbefen.android.factory.bean;

/**
 * 专题的一条摘要：轮播图（content 为图片地址）或导读（content 为文字），可链接到模块或外链。
 */
public class Summary {
    private String id;
    private String title;
    /**
     * content is stored unchanged, and nothing here checks whether it holds an address or text.
     */
    private String content;
    private String moduleId;
    private String outLink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getOutLink() {
        return outLink;
    }

    public void setOutLink(String outLink) {
        this.outLink = outLink;
    }
}

/*
 * Plain holder for one article entry, with six String fields, each reached through its own getter
 * and setter pair. Nothing is checked or converted, so every field stays null until it is set, and
 * values such as shijian keep the raw text they were given.
 */
package com.hh85.mamaquan.data;

public class ArticleData {
    private String id;
    private String title;
    private String shijian;
    private String remark;
    private String cover;
    private String type;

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

    public String getShijian() {
        return shijian;
    }

    public void setShijian(String shijian) {
        this.shijian = shijian;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Holds one feed post. It has eleven String fields for the author, the text, the counters and the
 * pin state, plus two String lists, thumb and photo. Every value is kept exactly as given, and
 * counts such as zan and comment stay as text. The lists are stored and returned by reference, so
 * a caller that edits the list from getThumb or getPhoto changes this object too.
 */
package com.hh85.mamaquan.data;

import java.util.ArrayList;

public class DongtaiData {
    private String id;
    private String uid;
    private String nickname;
    private String avatar;
    private String info;
    private String shijian;
    private String juli;
    private String zan;
    private String comment;
    private String top;
    private String toptime;
    private ArrayList<String> thumb;
    private ArrayList<String> photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getShijian() {
        return shijian;
    }

    public void setShijian(String shijian) {
        this.shijian = shijian;
    }

    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getToptime() {
        return toptime;
    }

    public void setToptime(String toptime) {
        this.toptime = toptime;
    }

    public ArrayList<String> getThumb() {
        return thumb;
    }

    /**
     * Stores the caller's list itself, not a copy; null is accepted and is later returned as is.
     */
    public void setThumb(ArrayList<String> thumb) {
        this.thumb = thumb;
    }

    public ArrayList<String> getPhoto() {
        return photo;
    }

    /**
     * As with thumb, the list object is shared with whoever passed it in.
     */
    public void setPhoto(ArrayList<String> photo) {
        this.photo = photo;
    }
}

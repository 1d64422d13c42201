/*
 * Holds one home-screen entry. It has nine String fields plus two lists: sideData, a list of
 * String-to-String maps, and announcements, a list of Strings. type and types are separate fields,
 * and this class does not link them. Every setter stores what it is given, and every getter
 * returns it unchanged, with no copying, parsing or null check.
 */
package com.hh85.mamaquan.data;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeData {
    private String id;
    private String type;
    private String types;
    private String title;
    private String cover;
    private String info;
    private String nickname;
    private String avatar;
    private String shijian;
    /**
     * Each map is a free-form row of String keys to String values, and the keys are whatever the
     * caller put in.
     */
    private ArrayList<HashMap<String, String>> sideData;
    private ArrayList<String> announcements;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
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

    public String getShijian() {
        return shijian;
    }

    public void setShijian(String shijian) {
        this.shijian = shijian;
    }

    public ArrayList<HashMap<String, String>> getSideData() {
        return sideData;
    }

    /**
     * Stored by reference, so later changes the caller makes to this list also show through
     * getSideData.
     */
    public void setSideData(ArrayList<HashMap<String, String>> sideData) {
        this.sideData = sideData;
    }

    public ArrayList<String> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(ArrayList<String> announcements) {
        this.announcements = announcements;
    }
}

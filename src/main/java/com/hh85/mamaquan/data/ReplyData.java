/*
 * Holds one reply as five Strings: id, nickname, avatar, info and shijian. ReplyAdapter uses
 * avatar as an image URL for ImageLoader and shows nickname, shijian and info as text; it never
 * reads id.
 */
package com.hh85.mamaquan.data;

public class ReplyData {
    private String id;
    private String nickname;
    private String avatar;
    private String info;
    private String shijian;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}

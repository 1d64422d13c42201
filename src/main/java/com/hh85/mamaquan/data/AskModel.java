/*
 * Holds one question entry as six String fields, with no validation or conversion. id, info, reply
 * and shijian can be both set and read. nickname and avatar have only setters, so values stored
 * there cannot be read back through this class.
 */
package com.hh85.mamaquan.data;

public class AskModel {
    private String id;
    private String nickname;
    private String avatar;
    private String info;
    private String reply;
    private String shijian;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getShijian() {
        return shijian;
    }

    public void setShijian(String shijian) {
        this.shijian = shijian;
    }
}

/*
 * Holds a user's profile as thirteen fields, each with a getter and setter and no further logic.
 * It is Serializable, and its fields are Strings and one int, so each can be serialized as is.
 */
package com.lorbenix.wiki.bean.self;

import java.io.Serializable;

/**
 * The "profile" object of a login reply. flag is a bit set: 4 Weibo bound, 8 QQ bound, 256 WeChat
 * bound, 0x200 nickname completed, 4096 mobile bound. sex is "0" female or "1" male; province and
 * city are region ids.
 */
public class ProfileBean implements Serializable {
    private String uno;
    private String profileid;
    private String uid;
    private String nick;
    private String icon;
    private String desc;
    /**
     * Kept as a String, so compare it with "0" or "1" instead of parsing it.
     */
    private String sex;
    private String province;
    private String city;
    private String mobile;
    private String logindomain;
    /**
     * Test a bit with (flag & bit) != 0; for example, flag 260 is 256 + 4, so both of those bits
     * are set and no other is.
     */
    private int flag;
    private String fresh;

    public String getUno() {
        return uno;
    }

    public void setUno(String uno) {
        this.uno = uno;
    }

    public String getProfileid() {
        return profileid;
    }

    public void setProfileid(String profileid) {
        this.profileid = profileid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLogindomain() {
        return logindomain;
    }

    public void setLogindomain(String logindomain) {
        this.logindomain = logindomain;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getFresh() {
        return fresh;
    }

    public void setFresh(String fresh) {
        this.fresh = fresh;
    }
}

/*
 * Logged-in user data on top of BaseBean: password, an otherId, points, a token and a profile. The
 * class is Java-serializable.
 */
package com.lorbenix.wiki.bean.self;

import com.lorbenix.wiki.bean.BaseBean;

import java.io.Serializable;

public class UserBean extends BaseBean implements Serializable{
    protected String password;
    protected String otherId;
    // 用户积分
    protected int userPoint;
    protected TokenBean token;
    protected ProfileBean profile;

    /**
     * Creates and stores an empty TokenBean on first access, so callers never get null and changes
     * made through the returned object are kept; getProfile works the same way.
     */
    public TokenBean getToken() {
        if (token == null) {
            token = new TokenBean();
        }
        return token;
    }

    public ProfileBean getProfile() {
        if (profile == null) {
            profile = new ProfileBean();
        }
        return profile;
    }



    /**
     * Returns this same object, not a copy.
     */
    public UserBean getUserBean() {
        return this;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public int getUserPoint() {
        return userPoint;
    }

    public void setUserPoint(int userPoint) {
        this.userPoint = userPoint;
    }
}

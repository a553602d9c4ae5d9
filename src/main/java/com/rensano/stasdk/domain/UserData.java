package com.rensano.stasdk.domain;

import java.io.Serializable;

/**
 * A user record as stored in the user data folder.
 */
public class UserData implements Serializable {

    /**
     * uid, userName and home are public and have no setters. Only direct assignment or field-based
     * deserialization fills them.
     */
    public String uid;
    public String userName;
    public String home;
    private long time;
    private String iconpath;
    private String openid;
    /**
     * fromId is 0 when unset.
     */
    private int fromId;
    /**
     * pwd and token are held as given. Because the class is Serializable, they go wherever the
     * record is written.
     */
    private String pwd;
    private String phone;
    private String email;
    private String token;
    private String birthday;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getIconpath() {
        return iconpath;
    }

    public void setIconpath(String iconpath) {
        this.iconpath = iconpath;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}

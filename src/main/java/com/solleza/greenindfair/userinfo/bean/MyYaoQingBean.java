/*
 * Mutable record of one invited user, filled field by field through setters. It keeps every field
 * as given, with addtime as raw text that is never parsed. Fields stay null, or 0 for total, until
 * set.
 */
package com.solleza.greenindfair.userinfo.bean;

/**
 * One invited user.
 */
public class MyYaoQingBean {
    private String nickname;
    private String username;
    private String avatar;
    /**
     * Kept as text; callers that show it as a time format it themselves.
     */
    private String addtime;
    private int total;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

/*
 * Plain mutable holder: each field is set on its own and nothing is checked, so an unset field
 * stays null.
 */
package com.solleza.greenindfair.index.bean;

/**
 * One chat message in a live room.
 */
public class ChatBean {
    private String userId;
    private String username;
    private String userImage;
    private String remark;
    /**
     * Kept as text, as given; no format is applied here.
     */
    private String time;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

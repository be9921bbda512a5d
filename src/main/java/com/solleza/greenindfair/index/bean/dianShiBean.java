/*
 * Mutable holder for one video or channel row, filled through setters with no checks; strings stay
 * null until set and type reads 0.
 */
package com.solleza.greenindfair.index.bean;

/**
 * One video or channel row; a channel (type 1) has its programme now and next.
 */
public class dianShiBean {
    private String id;
    private String title;
    private String image;
    private String playurl;
    private String time;
    /**
     * A string, so the count is stored as given and must be parsed before any arithmetic.
     */
    private String viewCounts;
    /**
     * Kept as a string; compared as text, "10" sorts before "9".
     */
    private String idx;
    private String cateid;
    private String programing;
    /**
     * programing and upcoming are independent strings; a row without them simply holds null.
     */
    private String upcoming;
    /**
     * 0 until set, so a row built without setType fails any check for type 1.
     */
    private int type;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getViewCounts() {
        return viewCounts;
    }

    public void setViewCounts(String viewCounts) {
        this.viewCounts = viewCounts;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getPrograming() {
        return programing;
    }

    public void setPrograming(String programing) {
        this.programing = programing;
    }

    public String getUpcoming() {
        return upcoming;
    }

    public void setUpcoming(String upcoming) {
        this.upcoming = upcoming;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }
}

/*
 * Mutable holder for one headline or search row, filled by setters with no checks; every field is
 * a string that stays null until set.
 */
package com.solleza.greenindfair.index.bean;

/**
 * One headline or search result row. cates is the category shown on the row.
 */
public class TouTiaoBean {
    private String id;
    private String title;
    /**
     * Stored apart from title; setting one never changes the other.
     */
    private String trueTitle;
    private String imgurl;
    private String url;
    /**
     * Kept as text, as given, with no parsing or format here.
     */
    private String time;
    private String cates;
    private String cateid;
    private String playurl;
    private String module;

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

    public String getTrueTitle() {
        return trueTitle;
    }

    public void setTrueTitle(String trueTitle) {
        this.trueTitle = trueTitle;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCates() {
        return cates;
    }

    public void setCates(String cates) {
        this.cates = cates;
    }

    /**
     * Reads a field that no method in this class assigns, so it gives null unless the field is set
     * elsewhere.
     */
    public String getCateid() {
        return cateid;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}

/*
 * Plain holder filled through setters; a field that is never set reads back as null. The shown
 * adapters use count differently: QuanZiGridViewAdapter parses it as a colour, while QzListAdapter
 * prints it as a topic count. playurl is passed on only as an intent extra when a circle is
 * opened.
 */
package com.solleza.greenindfair.pengyouquan;

/**
 * A circle (圈子). count holds its post count or its colour, as the caller sets it.
 */
public class QuanZiBean {
    private String id;
    private String title;
    private String count;
    private String imgUrl;
    private String playurl;
    private String visitCount;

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount;
    }
}

/*
 * Mutable holder for one comment and the replies under it, filled through setters with no checks
 * or defaults. Counts and images are kept as strings, as given. state and isZhubo are ints that
 * read 0 until set.
 */
package com.solleza.greenindfair.index.bean;

import java.util.List;

/**
 * One comment with its replies (hfList).
 */
public class PingLunBean {
    private String id;
    private String uname;
    private String userid;
    private String userids;
    private String userphoto;
    private String content;
    private String addtime;
    /**
     * A string, so a count like "12" must be parsed before any arithmetic, and a null or
     * non-numeric count must be handled by the reader.
     */
    private String praiseCount;
    /**
     * One string for all images; any split into several pictures is left to the reader.
     */
    private String images;
    private int state;
    private int isZhubo;
    /**
     * Stays null, not empty, until setHfList is called, so readers check for null before
     * iterating.
     */
    private List<HuiFuBean> hfList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserids() {
        return userids;
    }

    public void setUserids(String userids) {
        this.userids = userids;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsZhubo() {
        return isZhubo;
    }

    public void setIsZhubo(int isZhubo) {
        this.isZhubo = isZhubo;
    }

    public List<HuiFuBean> getHfList() {
        return hfList;
    }

    /**
     * Stores the list reference itself, so later changes to that list show through getHfList.
     */
    public void setHfList(List<HuiFuBean> hfList) {
        this.hfList = hfList;
    }
}

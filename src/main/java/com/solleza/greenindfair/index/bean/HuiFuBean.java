/*
 * Plain mutable holder for one reply, filled through setters. Ids and names come in pairs for the
 * sender and the addressee, and a caller keeps each pair in step.
 */
package com.solleza.greenindfair.index.bean;

/**
 * One reply to a comment: from uname (userid) to touname (touserid).
 */
public class HuiFuBean {
    private String id;
    private String userid;
    private String uname;
    /**
     * touserid and touname are independent, so setting one leaves the other as it was, or null if
     * it was never set.
     */
    private String touserid;
    private String touname;
    private String content;
    private String addtime;
    /**
     * addtime and addtimes are two separate strings; setting one does not change the other.
     */
    private String addtimes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTouserid() {
        return touserid;
    }

    public void setTouserid(String touserid) {
        this.touserid = touserid;
    }

    public String getTouname() {
        return touname;
    }

    public void setTouname(String touname) {
        this.touname = touname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setAddtimes(String addtimes) {
        this.addtimes = addtimes;
    }
}

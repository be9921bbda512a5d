/*
 * Mutable holder for one row of the footprint list, filled field by field through setters. No
 * field is checked or defaulted, so unset strings stay null and isGroup stays 0, which means a
 * normal row.
 */
package com.solleza.greenindfair.footprint;

import org.json.JSONObject;

/**
 * One footprint row, or a date header when isGroup is not 0; jsonObject is the whole record.
 */
public class FootPrintBean {
    private JSONObject jsonObject;
    /**
     * 0 by default, so a bean built without setIsGroup is a plain record row rather than a header.
     */
    private int isGroup;
    private String id;
    private String contentid;
    private String title;
    private String module;
    private String playurl;
    /**
     * Stored as given, with no parsing or format check.
     */
    private String sdate;
    private String url;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

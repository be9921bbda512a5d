/*
 * Mutable holder for one banner. The display fields sit beside json, and getJson hands out the
 * same JSONObject that setJson stored, so changes made through it show in the bean.
 */
package com.solleza.greenindfair.index.bean;

import org.json.JSONObject;

/**
 * One banner; json is the whole item, which Api.advType opens.
 */
public class TopBean {
    private String imageUrl;
    /**
     * 0 until set.
     */
    private int clicks;
    private String title;
    private String type;
    private JSONObject json;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}

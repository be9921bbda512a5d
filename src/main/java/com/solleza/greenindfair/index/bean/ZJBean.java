/*
 * Record of six string fields, left null by the no-argument constructor or read from a JSONObject
 * by the other constructor.
 */
package com.solleza.greenindfair.index.bean;

import org.json.JSONObject;

/**
 * Filled from the JSON keys "id", "code", "title", "prizeid", "image" and "addtime".
 */
public class ZJBean {
    public String id;
    public String code;
    public String title;
    public String prizeid;
    public String image;
    public String addtime;

    public ZJBean() {
    }


    /**
     * optString yields "" for a missing key, so every field built here is non-null; a null
     * argument throws NullPointerException.
     */
    public ZJBean(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.code = jsonObject.optString("code");
        this.title = jsonObject.optString("title");
        this.prizeid = jsonObject.optString("prizeid");
        this.image = jsonObject.optString("image");
        this.addtime = jsonObject.optString("addtime");
    }
}

/*
 * Read-only record built from one JSON object by copying six keys into public fields.
 */
package com.solleza.greenindfair.util.bean;

import org.json.JSONObject;

/**
 * An activity, special topic or photo set in a list: detailurl is its page, idx its index.
 */
public class ActvieListBean {
    public String id;
    public String title;
    public String image;
    public String idx;
    public String url;
    public String detailurl;

    public ActvieListBean(JSONObject json) {
        // optString gives "" for a missing key, so none of these fields is null.
        id = json.optString("id");
        title = json.optString("title");
        image = json.optString("image");
        idx = json.optString("idx");
        url = json.optString("url");
        detailurl = json.optString("detailurl");
    }
}

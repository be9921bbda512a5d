/*
 * Copies one broadcast's JSON object into public fields in a single pass; the JSON object itself
 * is not kept afterwards.
 */
package com.solleza.greenindfair.mainui.list;

import org.json.JSONObject;

/**
 * One live broadcast or replay: status 1 live, 3 replay, 0 not started.
 */
public class TCVideoInfo1 {
    public String frontcover;
    public String avatar;
    public String nickname;
    public String userid;
    public String createTime;
    public String title;
    public String id;
    public String startTime;
    public String playurlmu;
    public String videourl;
    public String messageUrl;
    public String contentUrl;
    public String imageThumb;
    public String visit_count;
    public int viewerCount;
    public int likeCount;
    public int status;

    /**
     * Missing keys give empty strings and 0, so an absent status reads as 0. optInt also accepts
     * numeric strings, so "12" gives 12. visit_count is kept as the raw string.
     */
    public TCVideoInfo1(JSONObject json) {
        frontcover = json.optString("frontcover");
        avatar = json.optString("avatar");
        nickname = json.optString("nickname");
        userid = json.optString("userid");
        createTime = json.optString("createTime");
        title = json.optString("title");
        id = json.optString("id");
        startTime = json.optString("startTime");
        playurlmu = json.optString("playurlmu");
        videourl = json.optString("videourl");
        messageUrl = json.optString("messageUrl");
        contentUrl = json.optString("contentUrl");
        imageThumb = json.optString("imageThumb");
        visit_count = json.optString("visit_count");
        viewerCount = json.optInt("viewerCount");
        likeCount = json.optInt("likeCount");
        status = json.optInt("status");
    }
}

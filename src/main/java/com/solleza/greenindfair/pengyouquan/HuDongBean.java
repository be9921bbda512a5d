/*
 * Holds one item of the pengyouquan list as plain mutable fields, with one getter and one setter
 * per field and no logic of its own, so whatever code fills it decides every value. Almost every
 * value, including the count_ fields and the is-prefixed flags, is kept as a String exactly as
 * supplied, so callers must parse or compare text themselves. Only isZhuBo and isavdert are int,
 * isHuiKan is boolean and liveObject keeps a JSONObject. The class is marked Serializable, so Java
 * object serialization can write an instance.
 */
package com.solleza.greenindfair.pengyouquan;

import java.io.Serializable;

import org.json.JSONObject;

public class HuDongBean implements Serializable {
    private String url;
    private String id;
    private String title;
    private String content;
    private String cates;
    private String author;
    private String imgurl;
    private String userphoto;
    private String time;
    /**
     * istop, isguanzhu and the other is-prefixed String fields hold flags as text; the class does
     * not fix which strings mean yes, so any comparison depends on what the filler stored.
     */
    private String istop;
    private String isguanzhu;
    /**
     * The five count_ fields are text, not numbers: a value such as "12" must be parsed before any
     * arithmetic, and no setter checks that it is numeric or non-null.
     */
    private String count_guanzhu;
    private String count_zan;
    private String count_shoucang;
    private String count_pinglun;
    private String count_shangjin;
    /**
     * This int field is separate from the String field isZhubo below, with separate accessors
     * (getIsZhuBo/setIsZhuBo versus getIsZhubo/setIsZhubo), so writing one never changes the
     * other.
     */
    private int isZhuBo;
    private String userMoneyReward;
    private String video_image;
    /**
     * Kept whole as a JSONObject rather than unpacked into fields, so readers must pull keys out
     * of it themselves.
     */
    private JSONObject liveObject;
    /**
     * Its accessors are isHuiKan() and setisHuiKan(), with a lower-case letter after set, so code
     * looking for setIsHuiKan will not find it.
     */
    private boolean isHuiKan;
    private String isVideo;
    private String videourl;
    private String isFollow;
    /**
     * Like isZhuBo this int is 0 until set, while every String field starts as null, so readers
     * must handle null for those.
     */
    private int isavdert;
    private String type;
    private String userId;
    private String isFavorite;
    private String isZan;
    private String userids;
    private String isZhubo;

    public String getIsZhubo() {
        return isZhubo;
    }

    public void setIsZhubo(String isZhubo) {
        this.isZhubo = isZhubo;
    }

    public String getUserids() {
        return userids;
    }

    public void setUserids(String userids) {
        this.userids = userids;
    }

    public String getIsZan() {
        return isZan;
    }

    public void setIsZan(String isZan) {
        this.isZan = isZan;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsavdert() {
        return isavdert;
    }

    public void setIsavdert(int isavdert) {
        this.isavdert = isavdert;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(String isVideo) {
        this.isVideo = isVideo;
    }

    public boolean isHuiKan() {
        return isHuiKan;
    }

    public void setisHuiKan(boolean isHuiKan) {
        this.isHuiKan = isHuiKan;
    }

    public JSONObject getLiveObject() {
        return liveObject;
    }

    /**
     * The field stores the given object itself, so later changes made through another reference to
     * the same JSONObject show up through getLiveObject.
     */
    public void setLiveObject(JSONObject liveObject) {
        this.liveObject = liveObject;
    }

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public String getUserMoneyReward() {
        return userMoneyReward;
    }

    public void setUserMoneyReward(String userMoneyReward) {
        this.userMoneyReward = userMoneyReward;
    }

    public int getIsZhuBo() {
        return isZhuBo;
    }

    public void setIsZhuBo(int isZhuBo) {
        this.isZhuBo = isZhuBo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCates() {
        return cates;
    }

    public void setCates(String cates) {
        this.cates = cates;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public String getIsguanzhu() {
        return isguanzhu;
    }

    public void setIsguanzhu(String isguanzhu) {
        this.isguanzhu = isguanzhu;
    }

    public String getCount_guanzhu() {
        return count_guanzhu;
    }

    public void setCount_guanzhu(String count_guanzhu) {
        this.count_guanzhu = count_guanzhu;
    }

    public String getCount_zan() {
        return count_zan;
    }

    public void setCount_zan(String count_zan) {
        this.count_zan = count_zan;
    }

    public String getCount_shoucang() {
        return count_shoucang;
    }

    public void setCount_shoucang(String count_shoucang) {
        this.count_shoucang = count_shoucang;
    }

    public String getCount_pinglun() {
        return count_pinglun;
    }

    public void setCount_pinglun(String count_pinglun) {
        this.count_pinglun = count_pinglun;
    }

    public String getCount_shangjin() {
        return count_shangjin;
    }

    public void setCount_shangjin(String count_shangjin) {
        this.count_shangjin = count_shangjin;
    }
}

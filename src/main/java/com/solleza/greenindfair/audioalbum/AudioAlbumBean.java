/*
 * Holds one track of an audio album as strings: the track's own values (id, module, title, play
 * count, playback URL, add time, duration) next to the album-wide author, pictures, introduction
 * and share texts. AudioAlbumAdapter reads the getters to draw rows and copies them field by field
 * into the player's Music objects. Every field stays null until its setter runs, and the adapter
 * turns null display values into empty text.
 */
package com.solleza.greenindfair.audioalbum;

import org.json.JSONObject;

/**
 * One track row of an audio album, with the album's header and share fields copied in.
 */
public class AudioAlbumBean {
    /**
     * The JSON the row was built from, kept as given.
     */
    private JSONObject jsonObject;
    /**
     * A numeric flag set by whoever fills the bean; 0 until set.
     */
    private int isGroup;
    /**
     * Passed to the player as the Music pid.
     */
    private String id;
    private String module;
    private String headlineTitle;
    /**
     * Kept as text and shown with a fixed suffix appended; it is never parsed as a number.
     */
    private String playCount;
    /**
     * The audio address copied into Music.setUrl for playback.
     */
    private String playUrl;
    private String addTime;
    private String duration;
    private String author;
    /**
     * Copied into the Music's title view URL.
     */
    private String titleImageView;
    /**
     * Copied into the Music's singer view URL.
     */
    private String headImageView;
    /**
     * Copied into the Music's binner URL.
     */
    private String bannerUrl;
    private String introduction;
    private String shareTitle;
    private String shareContent;
    private String shareImageC;
    private String shareUrl;

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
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

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getHeadlineTitle() {
        return headlineTitle;
    }

    public void setHeadlineTitle(String headlineTitle) {
        this.headlineTitle = headlineTitle;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitleImageView() {
        return titleImageView;
    }

    public void setTitleImageView(String titleImageView) {
        this.titleImageView = titleImageView;
    }

    public String getHeadImageView() {
        return headImageView;
    }

    public void setHeadImageView(String headImageView) {
        this.headImageView = headImageView;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImageC() {
        return shareImageC;
    }

    public void setShareImageC(String shareImageC) {
        this.shareImageC = shareImageC;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}

/*
 * Carries one track's text fields plus size and time, and moves them between screens as a
 * Parcelable. writeToParcel and the Parcel constructor write and read the same seventeen fields in
 * the same order, and that order is the whole format: adding, removing or moving a field in one
 * without the other shifts every later value. Only name, url, singer and title have getters; the
 * other fields are only set and parcelled.
 */
package com.solleza.greenindfair.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio track handed to DetailsActivity in the "listMusic" extra.
 */
public class Music implements Parcelable {
    private String album;
    private String name;
    private String url;
    private String singerViewUrl;
    private String titleViewUrl;
    private String singer;
    private String binnerUrl;
    private long size;
    private long time;
    private String title;
    private String tv_introduction;
    private String share_title;
    private String shareContent;
    private String shareImageC;
    private String shareUrl;
    private String pid;
    private String module;

    /**
     * Used when building tracks through setters; every string starts null and size and time start
     * at 0.
     */
    public Music() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, with the two longs between binnerUrl
     * and title.
     */
    protected Music(Parcel in) {
        album = in.readString();
        name = in.readString();
        url = in.readString();
        singerViewUrl = in.readString();
        titleViewUrl = in.readString();
        singer = in.readString();
        binnerUrl = in.readString();
        size = in.readLong();
        time = in.readLong();
        title = in.readString();
        tv_introduction = in.readString();
        share_title = in.readString();
        shareContent = in.readString();
        shareImageC = in.readString();
        shareUrl = in.readString();
        pid = in.readString();
        module = in.readString();
    }

    /**
     * Android finds this field by its name CREATOR when unparcelling, for example in
     * getParcelableArrayListExtra.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives it back as null, so unset fields survive
        // the trip.
        dest.writeString(album);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(singerViewUrl);
        dest.writeString(titleViewUrl);
        dest.writeString(singer);
        dest.writeString(binnerUrl);
        // Written with writeLong to match the readLong calls in the constructor.
        dest.writeLong(size);
        dest.writeLong(time);
        dest.writeString(title);
        dest.writeString(tv_introduction);
        dest.writeString(share_title);
        dest.writeString(shareContent);
        dest.writeString(shareImageC);
        dest.writeString(shareUrl);
        dest.writeString(pid);
        dest.writeString(module);
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSingerViewUrl(String singerViewUrl) {
        this.singerViewUrl = singerViewUrl;
    }

    public void setTitleViewUrl(String titleViewUrl) {
        this.titleViewUrl = titleViewUrl;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setBinnerUrl(String binnerUrl) {
        this.binnerUrl = binnerUrl;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTv_introduction(String tv_introduction) {
        this.tv_introduction = tv_introduction;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImageC(String shareImageC) {
        this.shareImageC = shareImageC;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setModule(String module) {
        this.module = module;
    }
}

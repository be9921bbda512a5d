/*
 * Plain holder for one list row that can carry two entries side by side, each exposed through a
 * getter and setter pair. The unsuffixed fields describe the first entry and the fields ending in
 * "a" describe the second. FirstHuiKanFragment fills one row from two consecutive JSON objects.
 * When the array has an odd length, the last row's second-entry fields stay null.
 */
package com.solleza.greenindfair.index.bean;

public class JmdBean {


    /**
     * Filled from the JSON keys "id", "title", "last_title", "image" and "last_time";
     * the fields ending in "a" hold the second item of a pair.
     */
    private String id;
    private String title;
    /**
     * Filled from the JSON key "last_title", not "title", so it carries the entry's latest
     * sub-title.
     */
    private String remark;
    private String image_url;
    private String last_time;
    private String programing;
    private String upcoming;
    /**
     * Stays null when the row holds only one entry, as with the final row built from an odd-length
     * array; readers of the "a" fields must allow for that.
     */
    private String ida;
    private String titlea;
    private String remarka;
    private String image_urla;
    private String last_timea;
    private String programinga;

    public String getIda() {
        return ida;
    }

    public void setIda(String ida) {
        this.ida = ida;
    }

    public String getTitlea() {
        return titlea;
    }

    public void setTitlea(String titlea) {
        this.titlea = titlea;
    }

    public String getPrograminga() {
        return programinga;
    }

    public void setPrograminga(String programinga) {
        this.programinga = programinga;
    }

    public String getImage_urla() {
        return image_urla;
    }

    public void setImage_urla(String image_urla) {
        this.image_urla = image_urla;
    }

    public String getRemarka() {
        return remarka;
    }

    public void setRemarka(String remarka) {
        this.remarka = remarka;
    }

    public String getLast_timea() {
        return last_timea;
    }

    public void setLast_timea(String last_timea) {
        this.last_timea = last_timea;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPrograming() {
        return programing;
    }

    public void setPrograming(String programing) {
        this.programing = programing;
    }

    public String getUpcoming() {
        return upcoming;
    }

    public void setUpcoming(String upcoming) {
        this.upcoming = upcoming;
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
}

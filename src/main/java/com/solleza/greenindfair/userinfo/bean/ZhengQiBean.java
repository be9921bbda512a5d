/*
 * Mutable record for one cell of the government and business grid. It is filled through setters,
 * and every field is null until set. Callers read title, image, type and url to draw the cell and
 * choose what a tap does.
 */
package com.solleza.greenindfair.userinfo.bean;

/**
 * One cell of the government and business grid: type page opens url, others go through Api.advType.
 */
public class ZhengQiBean {
    private String id;
    private String title;
    private String url;
    /**
     * Compared by callers to decide between opening url and going through Api.advType; held here
     * only as text.
     */
    private String type;
    private String image;
    private String types;
    /**
     * Written through setValue only; there is no getter for it.
     */
    private String value;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

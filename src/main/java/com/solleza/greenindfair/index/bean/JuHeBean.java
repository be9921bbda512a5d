/*
 * Offers getters only, and no code here assigns a field, so each getter returns null until
 * something outside this class fills the object.
 */
package com.solleza.greenindfair.index.bean;

/**
 * One cell of the services grid: type says what value opens (url, content, video, zhengqi).
 */
public class JuHeBean {
    private String id;
    private String title;
    private String imgurl;
    private String type;
    private String value;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}

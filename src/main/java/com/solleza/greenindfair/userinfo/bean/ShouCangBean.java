/*
 * Mutable record for one entry of a saved or listed item. It is filled through setters with the
 * parsed fields and, separately, the whole JSON record. Callers read title and url to show and
 * open the item.
 */
package com.solleza.greenindfair.userinfo.bean;

import org.json.JSONObject;

/**
 * One saved or listed item: a title that opens url; jsonObject is the whole record.
 */
public class ShouCangBean {
    /**
     * The whole record beside the parsed fields, so callers can read keys that have no field of
     * their own. It is set on its own, so nothing here keeps it in step with the other fields.
     */
    private JSONObject jsonObject;
    private String id;
    private String title;
    private String addtime;
    private String image;
    /**
     * module and types are held as plain text; this class gives their values no meaning.
     */
    private String module;
    private String types;
    /**
     * Null until set; the class does not check that it is a valid address.
     */
    private String url;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

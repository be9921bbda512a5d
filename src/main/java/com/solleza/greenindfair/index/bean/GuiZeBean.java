/*
 * Plain holder for one points rule as shown in the rules list: text fields plus two counters, each
 * set on its own and never checked against the others.
 */
package com.solleza.greenindfair.index.bean;

/**
 * One points rule: done present of ceiling times today; module names the screen that earns it.
 */
public class GuiZeBean {
    private String name;
    private String image;
    private String value;
    private String remark;
    private String module;
    private int ceiling;
    /**
     * Nothing here keeps present at or below ceiling. present 3 with ceiling 2, for example, is
     * stored as is, so a caller comparing them must handle present above ceiling.
     */
    private int present;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getCeiling() {
        return ceiling;
    }

    public void setCeiling(int ceiling) {
        this.ceiling = ceiling;
    }

    public int getPresent() {
        return present;
    }

    public void setPresent(int present) {
        this.present = present;
    }
}

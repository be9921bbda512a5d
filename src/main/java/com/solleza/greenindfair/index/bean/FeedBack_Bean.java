/*
 * Plain mutable holder for one feedback message, filled by setters with no checks; strings left
 * unset stay null.
 */
package com.solleza.greenindfair.index.bean;

/**
 * One feedback message; is_system 1 marks the service's reply.
 */
public class FeedBack_Bean {
    private String id;
    private String name;
    private String content;
    private String addtime;
    /**
     * 0 by default, so a message whose is_system is never set counts as the user's own, not a
     * reply.
     */
    private int is_system;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getIs_system() {
        return is_system;
    }

    public void setIs_system(int is_system) {
        this.is_system = is_system;
    }
}

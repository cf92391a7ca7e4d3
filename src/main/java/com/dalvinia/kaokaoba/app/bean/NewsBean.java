package com.dalvinia.kaokaoba.app.bean;

/**
 * One row of a list: its fields as the adapter shows them.
 */
public class NewsBean {
    /**
     * All three fields stay null until their setters run. Nothing here checks or formats the
     * values.
     */
    private String text;
    private String time;
    private String type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

package com.dalvinia.kaokaoba.app.bean;

/**
 * One row of a list: its fields as the adapter shows them.
 */
public class ManyTopicBean {
    private int img;
    private String text;
    private String type;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

package com.dalvinia.kaokaoba.app.bean;

/**
 * One row of a list: its fields as the adapter shows them.
 */
public class SingleTopicBean {
    private int img;
    private String text;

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
}

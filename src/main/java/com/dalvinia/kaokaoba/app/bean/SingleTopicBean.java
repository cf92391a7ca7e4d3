package com.dalvinia.kaokaoba.app.bean;

/**
 * One option of a question: its mark image and its text.
 */
public class SingleTopicBean {
    /**
     * img is 0 and text is null until their setters run.
     */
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

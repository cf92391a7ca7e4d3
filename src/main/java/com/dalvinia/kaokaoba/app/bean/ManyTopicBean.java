package com.dalvinia.kaokaoba.app.bean;

/**
 * One option of a multiple-choice question: as SingleTopicBean, and whether it is chosen.
 */
public class ManyTopicBean extends SingleTopicBean {
    /**
     * The chosen state is held as text. It is null until setType is first called.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

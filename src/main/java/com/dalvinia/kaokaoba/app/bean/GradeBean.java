/*
 * Holds one grade's id, name, sort code and flag as mutable Strings with plain accessors, and
 * implements Serializable.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 * 年级
 */

public class GradeBean implements Serializable {
    private String gradeId;
    private String gradeName;
    /**
     * gradeSortcode is a String, so sorting by it is lexical unless the caller parses it. For
     * example, "10" sorts before "9" as text.
     */
    private String gradeSortcode;
    private String gradeFlag;


    public void setGradeSortcode(String gradeSortcode) {
        this.gradeSortcode = gradeSortcode;
    }

    public void setGradeFlag(String gradeFlag) {
        this.gradeFlag = gradeFlag;
    }

    public String getGradeSortcode() {
        return gradeSortcode;
    }

    public String getGradeFlag() {
        return gradeFlag;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

}

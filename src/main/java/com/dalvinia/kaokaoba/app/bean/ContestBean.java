/*
 * Holds one competition's id, name, price, begin and end, question count, time and image as plain
 * mutable Strings, with getters and setters only. It implements Serializable, so an instance can
 * be written and read back whole with standard Java serialization.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 * 比赛
 */

public class ContestBean implements Serializable {

    private String competitionId;
    private String competitionName;
    /**
     * Price, question count and time are Strings, not numbers. A caller must parse them and decide
     * what to do with null, empty or non-numeric values.
     */
    private String competitionPrice;
    /**
     * Begin and end are raw Strings with no enforced format, and nothing checks that begin comes
     * before end.
     */
    private String competitionBegin;
    private String competitionEnd;
    private String competitionQuesnum;
    private String competitionTime;
    private String competitionImage;

    public String getCompetitionId() {
        return competitionId;
    }

    public String getCompetitionName() {
        return competitionName;
    }

    public String getCompetitionPrice() {
        return competitionPrice;
    }

    public String getCompetitionBegin() {
        return competitionBegin;
    }

    public String getCompetitionEnd() {
        return competitionEnd;
    }

    public String getCompetitionQuesnum() {
        return competitionQuesnum;
    }

    public String getCompetitionTime() {
        return competitionTime;
    }

    public String getCompetitionImage() {
        return competitionImage;
    }

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    public void setCompetitionName(String competitionName) {
        this.competitionName = competitionName;
    }

    public void setCompetitionPrice(String competitionPrice) {
        this.competitionPrice = competitionPrice;
    }

    public void setCompetitionBegin(String competitionBegin) {
        this.competitionBegin = competitionBegin;
    }

    public void setCompetitionEnd(String competitionEnd) {
        this.competitionEnd = competitionEnd;
    }

    public void setCompetitionQuesnum(String competitionQuesnum) {
        this.competitionQuesnum = competitionQuesnum;
    }

    public void setCompetitionTime(String competitionTime) {
        this.competitionTime = competitionTime;
    }

    public void setCompetitionImage(String competitionImage) {
        this.competitionImage = competitionImage;
    }
}

/*
 * A serializable holder for one unit's data: grade and subject ids and names, the unit's own id,
 * name, sort code and counts, two lists of KnowListBean, and per-user fields such as user id,
 * report id, mastery ratio and state. Every field is a private String or list. Each field is set
 * only through its setter and read through its getter, with no checks, defaults or derived values,
 * so it stays null until set.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UnitsInfo implements Serializable {
    private String gradeId;
    private String gradeName;
    private String subjectsId;
    private String subjectsName;
    private String unitId;
    private String unitName;
    /**
     * Holds the unit's knowledge list; the same KnowListBean type is used again for
     * userKnowMasteryList below.
     */
    private ArrayList<KnowListBean> knowList;
    private String unitSortcode;
    /**
     * unitQuesnum, unitKnownum and unitTestnum hold counts as Strings, so any arithmetic needs the
     * caller to parse them and handle null or non-numeric text.
     */
    private String unitQuesnum;
    private String unitKnownum;
    private String unitTestnum;
    private String userID;
    private String userReportId;
    private ArrayList<KnowListBean> userKnowMasteryList;
    private String userKnowMaswerRatio;
    private String unitState;

    public String getUnitSortcode() {
        return unitSortcode;
    }

    public void setUnitSortcode(String unitSortcode) {
        this.unitSortcode = unitSortcode;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setSubjectsId(String subjectsId) {
        this.subjectsId = subjectsId;
    }

    public void setSubjectsName(String subjectsName) {
        this.subjectsName = subjectsName;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getSubjectsId() {
        return subjectsId;
    }

    public String getSubjectsName() {
        return subjectsName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object.
     */
    public ArrayList<KnowListBean> getKnowList() {
        return knowList;
    }

    /**
     * Keeps the caller's list reference, so a later change to that list shows up here.
     */
    public void setKnowList(ArrayList<KnowListBean> knowList) {
        this.knowList = knowList;
    }

    public String getUnitQuesnum() {
        return unitQuesnum;
    }

    public String getUnitKnownum() {
        return unitKnownum;
    }

    public String getUnitTestnum() {
        return unitTestnum;
    }

    public String getUserID() {
        return userID;
    }


    public String getUserKnowMaswerRatio() {
        return userKnowMaswerRatio;
    }

    public void setUnitQuesnum(String unitQuesnum) {
        this.unitQuesnum = unitQuesnum;
    }

    public void setUnitKnownum(String unitKnownum) {
        this.unitKnownum = unitKnownum;
    }

    public void setUnitTestnum(String unitTestnum) {
        this.unitTestnum = unitTestnum;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public ArrayList<KnowListBean> getUserKnowMasteryList() {
        return userKnowMasteryList;
    }

    public void setUserKnowMasteryList(ArrayList<KnowListBean> userKnowMasteryList) {
        this.userKnowMasteryList = userKnowMasteryList;
    }

    public void setUserKnowMaswerRatio(String userKnowMaswerRatio) {
        this.userKnowMaswerRatio = userKnowMaswerRatio;
    }

    public String getUnitState() {
        return unitState;
    }

    public void setUnitState(String unitState) {
        this.unitState = unitState;
    }

    public String getUserReportId() {
        return userReportId;
    }

    public void setUserReportId(String userReportId) {
        this.userReportId = userReportId;
    }
}

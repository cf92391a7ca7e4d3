/*
 * Holds one subject's six text fields and its list of UnitsInfo entries, filled through setters
 * and read through getters with no checks. It does not implement Serializable, so writing it with
 * ObjectOutputStream throws NotSerializableException.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.util.List;

public class SubjectBean {

    private String subjectsId;
    private String subjectsName;
    private String subjectsAvailable;
    private String subjectsScope;
    /**
     * The sort code is a string, so ordering subjects by it compares text: "10" comes before "9"
     * unless the caller parses it first.
     */
    private String subjectsSortcode;
    private String subjectsFlag;

    /**
     * The list is held by reference. setUnitsInfoList stores the caller's list and
     * getUnitsInfoList returns that same object, so changes through either reference show in the
     * bean. It stays null until set.
     */
    private List<UnitsInfo> unitsInfoList;

    public String getSubjectsId() {
        return subjectsId;
    }

    public String getSubjectsName() {
        return subjectsName;
    }

    public String getSubjectsSortcode() {
        return subjectsSortcode;
    }

    public String getSubjectsFlag() {
        return subjectsFlag;
    }

    public void setSubjectsId(String subjectsId) {
        this.subjectsId = subjectsId;
    }

    public void setSubjectsName(String subjectsName) {
        this.subjectsName = subjectsName;
    }

    public String getSubjectsAvailable() {
        return subjectsAvailable;
    }

    public String getSubjectsScope() {
        return subjectsScope;
    }

    public void setSubjectsAvailable(String subjectsAvailable) {
        this.subjectsAvailable = subjectsAvailable;
    }

    public void setSubjectsScope(String subjectsScope) {
        this.subjectsScope = subjectsScope;
    }

    public void setSubjectsSortcode(String subjectsSortcode) {
        this.subjectsSortcode = subjectsSortcode;
    }

    public void setSubjectsFlag(String subjectsFlag) {
        this.subjectsFlag = subjectsFlag;
    }

    public List<UnitsInfo> getUnitsInfoList() {
        return unitsInfoList;
    }

    public void setUnitsInfoList(List<UnitsInfo> unitsInfoList) {
        this.unitsInfoList = unitsInfoList;
    }
}

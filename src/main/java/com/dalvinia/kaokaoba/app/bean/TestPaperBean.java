/*
 * Describes one paper as 14 string fields with paired accessors, set by callers and read back
 * unchanged; nothing is validated or derived. It is Serializable, so a whole paper can be passed
 * as one object through Java serialization, and its field names form the serialized shape.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 * 试卷
 */

public class TestPaperBean implements Serializable{
    /**
     * 试卷号
     */
    private String testPaperId;


    /**
     * Nothing ties the name to testPaperId, and the bean enforces uniqueness on neither, so two
     * instances can hold the same name.
     */
    private String testPaperName;
    /**
     * 预计使用时间
     */
    private String paperTime;
    /**
     * 题目数
     */
    private String paperQuesnum;
    /**
     * 知识点数
     */
    private String paperKnownum;

    /**
     * 生成试卷所用的知识点
     */
    private String paperKnowcode;
    /**
     * 题目类型
     */
    private String paperQuestype;
    /**
     * 所属科目编号
     */
    private String paperSubjects;
    /**
     * 所属年级
     */
    private String paperGrade;
    /**
     * 所属单元
     */
    private String paperUnit;
    /**
     * 试卷类别
     */
    private String paperType;
    /**
     * 单元编号
     */
    private String paperUnitid;




    /**
     * These two fields sit outside the commented group but behave the same: null until set, and
     * stored as text with no check.
     */
    private String paperKnowname;
    private String paperAvailable;




    /**
     * Each setter overwrites its field with no check. Only the last value set survives, and null
     * is accepted.
     */
    public void setTestPaperId(String testPaperId) {
        this.testPaperId = testPaperId;
    }

    public void setTestPaperName(String testPaperName) {
        this.testPaperName = testPaperName;
    }

    public void setPaperTime(String paperTime) {
        this.paperTime = paperTime;
    }

    /**
     * paperQuesnum and paperKnownum are text counts. Adding "12" and "8" with + gives "128" by
     * concatenation, so parse them before doing arithmetic.
     */
    public void setPaperQuesnum(String paperQuesnum) {
        this.paperQuesnum = paperQuesnum;
    }

    public void setPaperKnownum(String paperKnownum) {
        this.paperKnownum = paperKnownum;
    }

    public void setPaperQuestype(String paperQuestype) {
        this.paperQuestype = paperQuestype;
    }

    public void setPaperSubjects(String paperSubjects) {
        this.paperSubjects = paperSubjects;
    }

    public void setPaperGrade(String paperGrade) {
        this.paperGrade = paperGrade;
    }

    public void setPaperUnit(String paperUnit) {
        this.paperUnit = paperUnit;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    /**
     * paperUnitid and paperUnit are set by separate calls, and nothing keeps an id and its unit in
     * step.
     */
    public void setPaperUnitid(String paperUnitid) {
        this.paperUnitid = paperUnitid;
    }

    public String getTestPaperId() {
        return testPaperId;
    }

    public String getTestPaperName() {
        return testPaperName;
    }

    public String getPaperTime() {
        return paperTime;
    }

    public String getPaperQuesnum() {
        return paperQuesnum;
    }

    public String getPaperKnownum() {
        return paperKnownum;
    }

    public String getPaperQuestype() {
        return paperQuestype;
    }

    public String getPaperSubjects() {
        return paperSubjects;
    }

    public String getPaperGrade() {
        return paperGrade;
    }

    public String getPaperUnit() {
        return paperUnit;
    }

    public String getPaperType() {
        return paperType;
    }

    public String getPaperUnitid() {
        return paperUnitid;
    }

    public String getPaperKnowcode() {
        return paperKnowcode;
    }

    public String getPaperKnowname() {
        return paperKnowname;
    }

    public String getPaperAvailable() {
        return paperAvailable;
    }

    /**
     * The knowledge code and name are also set independently, so updating one leaves the other as
     * it was.
     */
    public void setPaperKnowcode(String paperKnowcode) {
        this.paperKnowcode = paperKnowcode;
    }

    public void setPaperKnowname(String paperKnowname) {
        this.paperKnowname = paperKnowname;
    }

    public void setPaperAvailable(String paperAvailable) {
        this.paperAvailable = paperAvailable;
    }
}

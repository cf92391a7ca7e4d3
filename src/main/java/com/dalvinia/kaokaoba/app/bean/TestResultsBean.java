/*
 * Holds one practice result as 27 string fields: the same fields as ReportsBean plus
 * paperKnowname. The two types share no parent, so turning a result into a report means copying 26
 * fields by hand, and paperKnowname has nowhere to go. Each setter stores its argument unchanged
 * and each getter returns it, and every field starts null. It implements Serializable, so its
 * field set is also its serialized form.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 * 练习结果
 */

public class TestResultsBean implements Serializable {


    /**
     * These paper and user fields are plain text with no validation. A grade or unit that looks
     * numeric is still compared as text unless the caller parses it.
     */
    private String testPaperName;
    private String userName;
    private String userpaperSubjects;
    private String userpaperGrade;
    private String userpaperUnit;
    private String userpaperTrys;
    /**
     * 试卷号
     */
    private String testPaperId;
    /**
     * 学生号
     */
    private String userId;

    /**
     * 报告号
     */
    private String userReportId;

    /**
     * paperKnowcode and paperKnowname are separate strings with no link kept between them, so a
     * code with no matching name is stored as given.
     */
    private String paperTime;
    private String paperKnowcode;
    private String paperKnowname;


    /**
     * thisExamination and hisExamination are independent text. The bean compares nothing, so any
     * difference between them must be worked out by the caller after parsing.
     */
    private String thisExamination;
    private String hisExamination;
    private String rightTrys;
    private String degreeMastery;
    private String masteryComment;



    public void setTestPaperName(String testPaperName) {
        this.testPaperName = testPaperName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserpaperSubjects(String userpaperSubjects) {
        this.userpaperSubjects = userpaperSubjects;
    }

    public void setUserpaperGrade(String userpaperGrade) {
        this.userpaperGrade = userpaperGrade;
    }

    public void setUserpaperUnit(String userpaperUnit) {
        this.userpaperUnit = userpaperUnit;
    }

    public void setUserpaperTrys(String userpaperTrys) {
        this.userpaperTrys = userpaperTrys;
    }


    /**
     * These counts are strings. With quesRight "3" and quesErrs "2", the Java expression quesRight
     * + quesErrs gives "32", not 5. Parse them with Integer.parseInt first, which throws
     * NumberFormatException on null.
     */
    private String quesNum;
    private String knowsNum;
    private String quesRight;
    private String quesErrs;
    private String knowsRight;
    private String knowsErrs;


    /**
     * The times carry no enforced format. Nothing computes paperdetailTime from the start and
     * submit times, so all three are set separately.
     */
    private String paperdetailTime;
    private String paperdetailStarttime;
    private String paperdetailSubmittime;
    private String paperdetailIsreport;




    /**
     * Setters replace the field with no range or null check. A negative or non-numeric count is
     * kept as given.
     */
    public void setQuesNum(String quesNum) {
        this.quesNum = quesNum;
    }

    public void setKnowsNum(String knowsNum) {
        this.knowsNum = knowsNum;
    }

    public void setQuesRight(String quesRight) {
        this.quesRight = quesRight;
    }

    public void setQuesErrs(String quesErrs) {
        this.quesErrs = quesErrs;
    }

    public void setKnowsRight(String knowsRight) {
        this.knowsRight = knowsRight;
    }

    public void setKnowsErrs(String knowsErrs) {
        this.knowsErrs = knowsErrs;
    }

    public void setPaperdetailTime(String paperdetailTime) {
        this.paperdetailTime = paperdetailTime;
    }

    public void setPaperdetailStarttime(String paperdetailStarttime) {
        this.paperdetailStarttime = paperdetailStarttime;
    }

    public void setPaperdetailSubmittime(String paperdetailSubmittime) {
        this.paperdetailSubmittime = paperdetailSubmittime;
    }

    public void setPaperdetailIsreport(String paperdetailIsreport) {
        this.paperdetailIsreport = paperdetailIsreport;
    }

    /**
     * testPaperId and userId are only strings, and the bean holds no reference to a TestPaperBean
     * object. Any lookup by these ids happens outside this class.
     */
    public void setTestPaperId(String testPaperId) {
        this.testPaperId = testPaperId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTestPaperName() {
        return testPaperName;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserpaperSubjects() {
        return userpaperSubjects;
    }

    public String getUserpaperGrade() {
        return userpaperGrade;
    }

    public String getUserpaperUnit() {
        return userpaperUnit;
    }

    public String getUserpaperTrys() {
        return userpaperTrys;
    }

    public String getQuesNum() {
        return quesNum;
    }

    public String getKnowsNum() {
        return knowsNum;
    }

    public String getQuesRight() {
        return quesRight;
    }

    public String getQuesErrs() {
        return quesErrs;
    }

    public String getKnowsRight() {
        return knowsRight;
    }

    public String getKnowsErrs() {
        return knowsErrs;
    }

    public String getPaperdetailTime() {
        return paperdetailTime;
    }

    public String getPaperdetailStarttime() {
        return paperdetailStarttime;
    }

    public String getPaperdetailSubmittime() {
        return paperdetailSubmittime;
    }

    public String getPaperdetailIsreport() {
        return paperdetailIsreport;
    }

    public String getTestPaperId() {
        return testPaperId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPaperTime() {
        return paperTime;
    }

    public String getUserReportId() {
        return userReportId;
    }

    public String getPaperKnowcode() {
        return paperKnowcode;
    }

    public String getPaperKnowname() {
        return paperKnowname;
    }

    public String getThisExamination() {
        return thisExamination;
    }

    public String getHisExamination() {
        return hisExamination;
    }

    public String getRightTrys() {
        return rightTrys;
    }

    public String getDegreeMastery() {
        return degreeMastery;
    }

    public String getMasteryComment() {
        return masteryComment;
    }

    public void setPaperTime(String paperTime) {
        this.paperTime = paperTime;
    }

    /**
     * setUserReportId sits with the later setters. Like the rest it overwrites without a check, so
     * a result built without calling it keeps a null report id.
     */
    public void setUserReportId(String userReportId) {
        this.userReportId = userReportId;
    }

    public void setPaperKnowcode(String paperKnowcode) {
        this.paperKnowcode = paperKnowcode;
    }

    public void setPaperKnowname(String paperKnowname) {
        this.paperKnowname = paperKnowname;
    }

    public void setThisExamination(String thisExamination) {
        this.thisExamination = thisExamination;
    }

    public void setHisExamination(String hisExamination) {
        this.hisExamination = hisExamination;
    }

    public void setRightTrys(String rightTrys) {
        this.rightTrys = rightTrys;
    }

    public void setDegreeMastery(String degreeMastery) {
        this.degreeMastery = degreeMastery;
    }

    public void setMasteryComment(String masteryComment) {
        this.masteryComment = masteryComment;
    }
}

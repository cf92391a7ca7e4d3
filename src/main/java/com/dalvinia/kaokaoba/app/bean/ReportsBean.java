/*
 * Holds one report as 26 string properties. Each is set through its own setter and read back
 * through the matching getter, and no method touches any field but its own pair. Nothing is
 * computed or checked, so a field is null until its setter runs and then keeps exactly the text it
 * was given. The class implements Serializable, so a whole report can be written by Java
 * serialization as one object, and its field names and types make up that serialized form.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 * 报告
 */

public class ReportsBean implements Serializable{

    /**
     * These paper and user fields are plain text, and nothing here parses them. A caller that
     * compares or sorts them as numbers must parse them itself and handle null.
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
     * paperTime and paperKnowcode share names with fields of TestPaperBean, but the two classes
     * are unrelated types. Moving values between them means calling each getter and setter in
     * turn.
     */
    private String paperTime;
    private String paperKnowcode;


    /**
     * These five fields are stored exactly as given. The bean does not derive the mastery fields
     * from the counts below, or the counts from them, so callers must set each one.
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
     * These counts are declared after the setters above, which has no effect on access, and they
     * start null like the rest. They are strings, so a quesNum of "10" and a quesRight of "7" stay
     * text. Comparing them needs Integer.parseInt, which throws NumberFormatException on null.
     */
    private String quesNum;
    private String knowsNum;
    private String quesRight;
    private String quesErrs;
    private String knowsRight;
    private String knowsErrs;


    /**
     * The paperdetail times are strings with no format enforced. Nothing computes paperdetailTime
     * from the start and submit times, so all three must be set separately.
     */
    private String paperdetailTime;
    private String paperdetailStarttime;
    private String paperdetailSubmittime;
    private String paperdetailIsreport;




    /**
     * Setters replace the field outright with no check. Calling one twice keeps only the last
     * value, and passing null clears it.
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
     * testPaperId, userId and userReportId are stored unchecked, so a report whose ids were never
     * set still builds and can be passed on with null ids.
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

    public String getUserReportId() {
        return userReportId;
    }

    /**
     * setUserReportId sits apart from the other setters, but it behaves the same way and
     * overwrites any earlier report id.
     */
    public void setUserReportId(String userReportId) {
        this.userReportId = userReportId;
    }

    public String getPaperTime() {
        return paperTime;
    }

    public String getPaperKnowcode() {
        return paperKnowcode;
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

    public void setPaperKnowcode(String paperKnowcode) {
        this.paperKnowcode = paperKnowcode;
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

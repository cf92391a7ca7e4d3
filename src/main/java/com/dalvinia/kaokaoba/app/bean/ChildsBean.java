/*
 * Describes one child's account as plain mutable Strings. The fields cover identity, sex,
 * birthday, contact details, password and token, parent, phase, and a province, city, area, school
 * and grade chain with ids and names. They also cover referees, code, head image and creation
 * time. Only getters and setters exist, with no validation, so every field is null until set and
 * accepts any value. It implements Serializable, so a whole instance can be written and read back
 * with standard Java serialization.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 * 孩子信息
 */

public class ChildsBean implements Serializable {


    /**
     * userId is the only identifier held for the child itself, and nothing here checks its format
     * or uniqueness.
     */
    private String userId;
    private String userSex;
    private String userBirthday;
    private String userMobile;
    /**
     * Password and token values are held exactly as given. Setting either one replaces the old
     * value and has no other side effect.
     */
    private String userPassword;
    private String userFlag;
    /**
     * userPaprent is a single String, so one instance records at most one value for it.
     */
    private String userPaprent;
    private String userPhase;
    /**
     * Each location level keeps an id next to its display name, such as userProviceID with
     * userProvince and userCityID with userCity, down to grade. Each pair is set independently and
     * nothing keeps it consistent, so a caller that changes one half should set the other.
     */
    private String userProviceID;
    private String userProvince;
    private String userCityID;
    private String userCity;
    private String userAreaID;
    private String userArea;
    private String userSchoolID;
    private String userSchool;
    /**
     * userGradeID, userGrade and userGradeName are three separate fields with separate setters.
     * Filling one leaves the others untouched, so a reader cannot assume one is set because
     * another is.
     */
    private String userGradeID;
    private String userGrade;
    private String userReferees;
    private String userCode;
    private String userToken;
    private String userName;
    private String userGradeName;//年级；
    /**
     * userEMail, userHeadimage and userCreatetime are declared last and their accessors sit apart
     * from the rest. The creation time is a raw String that is never parsed here.
     */
    private String userEMail;
    private String userHeadimage;
    private String userCreatetime;

    public String getUserEMail() {
        return userEMail;
    }

    public void setUserEMail(String userEMail) {
        this.userEMail = userEMail;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public void setUserPaprent(String userPaprent) {
        this.userPaprent = userPaprent;
    }

    public void setUserPhase(String userPhase) {
        this.userPhase = userPhase;
    }

    public void setUserProviceID(String userProviceID) {
        this.userProviceID = userProviceID;
    }

    public void setUserProvince(String userProvince) {
        this.userProvince = userProvince;
    }

    public void setUserCityID(String userCityID) {
        this.userCityID = userCityID;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public void setUserAreaID(String userAreaID) {
        this.userAreaID = userAreaID;
    }

    public void setUserArea(String userArea) {
        this.userArea = userArea;
    }

    public void setUserSchoolID(String userSchoolID) {
        this.userSchoolID = userSchoolID;
    }

    public void setUserSchool(String userSchool) {
        this.userSchool = userSchool;
    }

    public void setUserGradeID(String userGradeID) {
        this.userGradeID = userGradeID;
    }

    public void setUserGrade(String userGrade) {
        this.userGrade = userGrade;
    }

    public void setUserReferees(String userReferees) {
        this.userReferees = userReferees;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserGradeName(String userGradeName) {
        this.userGradeName = userGradeName;
    }

    public String getUserId() {

        return userId;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getUserFlag() {
        return userFlag;
    }

    public String getUserPaprent() {
        return userPaprent;
    }

    public String getUserPhase() {
        return userPhase;
    }

    public String getUserProviceID() {
        return userProviceID;
    }

    public String getUserProvince() {
        return userProvince;
    }

    public String getUserCityID() {
        return userCityID;
    }

    public String getUserCity() {
        return userCity;
    }

    public String getUserAreaID() {
        return userAreaID;
    }

    public String getUserArea() {
        return userArea;
    }

    public String getUserSchoolID() {
        return userSchoolID;
    }

    public String getUserSchool() {
        return userSchool;
    }

    public String getUserGradeID() {
        return userGradeID;
    }

    public String getUserGrade() {
        return userGrade;
    }

    public String getUserReferees() {
        return userReferees;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserGradeName() {
        return userGradeName;
    }

    public String getUserCreatetime() {
        return userCreatetime;
    }

    public String getUserHeadimage() {
        return userHeadimage;
    }

    public void setUserCreatetime(String userCreatetime) {
        this.userCreatetime = userCreatetime;
    }

    public void setUserHeadimage(String userHeadimage) {
        this.userHeadimage = userHeadimage;
    }
}

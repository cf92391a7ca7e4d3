/*
 * Holds one feed item: who posted it (user id, name, mobile, school) and the item's id, name,
 * type, content, date and image. It also holds counts of flowers and friends, two marker fields,
 * and the unit, grade and subject the item relates to. Everything is a mutable String with a
 * getter and setter and no logic. It does not implement Serializable, so it cannot be stored where
 * a Serializable value is required.
 */
package com.dalvinia.kaokaoba.app.bean;

/**
 * 动态
 */

public class DynamicBean {

    /**
     * Several fields share one declaration, but each still gets its own accessor pair below, and
     * all start as null.
     */
    private String userId, userName;
    private String dynamicId, dynamicName, dynamicType, dynamicContent, dynamicDate;
    private String userMobile;
    /**
     * flowersNum and friendsNum are counts kept as Strings. Incrementing one means parsing, adding
     * and writing back a new String, and the caller must handle a null or non-numeric value.
     */
    private String flowersNum, friendsNum;
    /**
     * isFlower and isFriedns are Strings rather than booleans. The class defines no true or false
     * values, so callers must agree on them.
     */
    private String isFlower, isFriedns;
    /**
     * Unit, grade and subject each have an id and a name that are set separately, so nothing keeps
     * a pair in step.
     */
    private String unitId, unitName;
    private String gradeId, gradeName;
    private String subjectsId, subjectsName;
    private String dynamicImage;

    /**
     * schoolName is declared apart from the other fields but behaves the same: a plain String that
     * is null until set.
     */
    private String schoolName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public String getDynamicName() {
        return dynamicName;
    }

    public String getDynamicType() {
        return dynamicType;
    }

    public String getDynamicContent() {
        return dynamicContent;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setDynamicName(String dynamicName) {
        this.dynamicName = dynamicName;
    }

    public void setDynamicType(String dynamicType) {
        this.dynamicType = dynamicType;
    }

    public void setDynamicContent(String dynamicContent) {
        this.dynamicContent = dynamicContent;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getFlowersNum() {
        return flowersNum;
    }

    public String getFriendsNum() {
        return friendsNum;
    }

    public String getIsFlower() {
        return isFlower;
    }

    public String getIsFriedns() {
        return isFriedns;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setFlowersNum(String flowersNum) {
        this.flowersNum = flowersNum;
    }

    public void setFriendsNum(String friendsNum) {
        this.friendsNum = friendsNum;
    }

    public void setIsFlower(String isFlower) {
        this.isFlower = isFlower;
    }

    public void setIsFriedns(String isFriedns) {
        this.isFriedns = isFriedns;
    }

    public String getDynamicImage() {
        return dynamicImage;
    }

    public void setDynamicImage(String dynamicImage) {
        this.dynamicImage = dynamicImage;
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

    public String getDynamicDate() {
        return dynamicDate;
    }

    public void setDynamicDate(String dynamicDate) {
        this.dynamicDate = dynamicDate;
    }


    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}

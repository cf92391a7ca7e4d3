/*
 * Carries one record pairing a user with a joined user, plus review state, dates, bonus, card
 * number and advice text, all as Strings. It has no behaviour beyond getters and setters, so
 * whatever fills it decides every value. It implements Serializable, so an instance can be written
 * out and restored whole with standard Java serialization.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

public class BoleBean implements Serializable {

    /**
     * Every field starts as null and stays so until its setter runs. No setter checks or trims its
     * argument, so empty strings and nulls pass straight through.
     */
    private String userId;
    private String joinuserId;
    private String userName;
    private String userMobile;
    private String joinuserName;
    /**
     * The state and both dates are raw Strings, so any comparison or date arithmetic needs parsing
     * by the caller.
     */
    private String examineState;
    private String addDate;
    private String examineDate;
    private String joinuserMobile;
    /**
     * The bonus is a String too. Summing bonuses means parsing each one first, and a null or
     * non-numeric value must be handled at that point.
     */
    private String userBonus;
    private String salesCardnum;
    private String subuserAdvice;

    public String getUserId() {
        return userId;
    }

    public String getJoinuserId() {
        return joinuserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getJoinuserName() {
        return joinuserName;
    }

    public String getExamineState() {
        return examineState;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getExamineDate() {
        return examineDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setJoinuserId(String joinuserId) {
        this.joinuserId = joinuserId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setJoinuserName(String joinuserName) {
        this.joinuserName = joinuserName;
    }

    public void setExamineState(String examineState) {
        this.examineState = examineState;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public void setExamineDate(String examineDate) {
        this.examineDate = examineDate;
    }

    public String getJoinuserMobile() {
        return joinuserMobile;
    }

    public void setJoinuserMobile(String joinuserMobile) {
        this.joinuserMobile = joinuserMobile;
    }

    public String getUserBonus() {
        return userBonus;
    }

    public String getSalesCardnum() {
        return salesCardnum;
    }

    public String getSubuserAdvice() {
        return subuserAdvice;
    }

    public void setUserBonus(String userBonus) {
        this.userBonus = userBonus;
    }

    public void setSalesCardnum(String salesCardnum) {
        this.salesCardnum = salesCardnum;
    }

    public void setSubuserAdvice(String subuserAdvice) {
        this.subuserAdvice = subuserAdvice;
    }
}

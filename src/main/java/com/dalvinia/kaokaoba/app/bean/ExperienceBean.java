/*
 * Carries the same coupon fields as CouponBean minus the amount: per-user coupon id, coupon id,
 * owner id, name, validity, discount, type and two flags, all as mutable Strings. It implements
 * Serializable and has only getters and setters, so every field is null until set and any value is
 * accepted.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 * This class and CouponBean share no supertype or conversion here, so an instance of one cannot be
 * used where the other is expected.
 */
public class ExperienceBean implements Serializable {
    private String usercouponsId;
    private String couponsId;
    private String userId;
    private String couponsName;
    /**
     * Validity and discount are raw Strings, so checking expiry or applying a discount needs
     * parsing by the caller.
     */
    private String couponsTermofvalidity;
    private String couponsDiscount;
    private String couponsType;
    private String couponsFlag;
    private String overdueFlag;

    public String getUsercouponsId() {
        return usercouponsId;
    }

    public String getCouponsId() {
        return couponsId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCouponsName() {
        return couponsName;
    }

    public String getCouponsTermofvalidity() {
        return couponsTermofvalidity;
    }

    public String getCouponsDiscount() {
        return couponsDiscount;
    }

    public String getCouponsType() {
        return couponsType;
    }

    public String getCouponsFlag() {
        return couponsFlag;
    }

    public String getOverdueFlag() {
        return overdueFlag;
    }

    public void setUsercouponsId(String usercouponsId) {
        this.usercouponsId = usercouponsId;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCouponsName(String couponsName) {
        this.couponsName = couponsName;
    }

    public void setCouponsTermofvalidity(String couponsTermofvalidity) {
        this.couponsTermofvalidity = couponsTermofvalidity;
    }

    public void setCouponsDiscount(String couponsDiscount) {
        this.couponsDiscount = couponsDiscount;
    }

    public void setCouponsType(String couponsType) {
        this.couponsType = couponsType;
    }

    public void setCouponsFlag(String couponsFlag) {
        this.couponsFlag = couponsFlag;
    }

    public void setOverdueFlag(String overdueFlag) {
        this.overdueFlag = overdueFlag;
    }
}

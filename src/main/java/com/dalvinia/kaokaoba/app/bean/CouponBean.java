/*
 * Describes one coupon held by a user as mutable Strings with plain accessors. It holds coupon id,
 * owner id, name, validity, discount, type, two flags, a per-user coupon id and an amount. It
 * implements Serializable, so instances survive standard Java serialization.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 * 优惠劵
 */

public class CouponBean implements Serializable {

    /**
     * couponsId and usercouponsId are independent fields, and setting one never fills the other.
     * Code that needs the per-user id must read usercouponsId explicitly.
     */
    private String couponsId;
    private String userId;
    private String couponsName;
    private String couponsTermofvalidity;
    /**
     * Discount and amount are kept as Strings, so any price calculation must parse them and handle
     * null or malformed text itself.
     */
    private String couponsDiscount;
    private String couponsType;
    private String couponsFlag;
    /**
     * Both flags are unparsed Strings with no defined values here, and each stays null until its
     * setter is called.
     */
    private String overdueFlag;
    private String usercouponsId;
    private String couponsAmount;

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

    public String getUsercouponsId() {
        return usercouponsId;
    }

    public String getCouponsAmount() {
        return couponsAmount;
    }

    public void setUsercouponsId(String usercouponsId) {
        this.usercouponsId = usercouponsId;
    }

    public void setCouponsAmount(String couponsAmount) {
        this.couponsAmount = couponsAmount;
    }
}

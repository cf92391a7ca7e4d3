/*
 * Holds five per-subject strings and two totals as text, set and read through plain accessors with
 * no checks. Being Serializable, it can travel as one object through Java serialization.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 *知识点树
 */
public class SubjectTreeBean implements Serializable{

    /**
     * 物理
     */
    private String WULI;

    /**
     * 数学
     */
    private String SHUXUE;

    /**
     * 语文
     */
    private String YUWEN;

    /**
     * 英语
     */
    private String YINGYU;

    /**
     * 化学
     */
    private String HUAXUE;

    /**
     * 已经掌握
     */
    private String masterTotal;

    /**
     * 未掌握
     */
    private String notMasterTotal;

    /**
     * The setter parameters are lowercase, but they assign the uppercase fields. JavaBeans
     * introspection leaves a name like WULI unchanged because its first two letters are capitals,
     * so the property names from getWULI and setWULI match the field names exactly.
     */
    public void setWULI(String wuli) {
        this.WULI = wuli;
    }

    public void setSHUXUE(String shuxue) {
        this.SHUXUE = shuxue;
    }

    public void setYUWEN(String yuwen) {
        this.YUWEN = yuwen;
    }

    public void setYINGYU(String yingyu) {
        this.YINGYU = yingyu;
    }

    public void setHUAXUE(String huaxue) {
        this.HUAXUE = huaxue;
    }

    public String getWULI() {
        return WULI;
    }

    public String getSHUXUE() {
        return SHUXUE;
    }

    public String getYUWEN() {
        return YUWEN;
    }

    public String getYINGYU() {
        return YINGYU;
    }

    public String getHUAXUE() {
        return HUAXUE;
    }

    /**
     * The two totals are independent strings. The bean does not add up the subject fields into
     * them, so nothing keeps the totals consistent with those fields.
     */
    public void setMasterTotal(String masterTotal) {
        this.masterTotal = masterTotal;
    }

    public void setNotMasterTotal(String notMasterTotal) {
        this.notMasterTotal = notMasterTotal;
    }

    public String getMasterTotal() {
        return masterTotal;
    }

    public String getNotMasterTotal() {
        return notMasterTotal;
    }
}

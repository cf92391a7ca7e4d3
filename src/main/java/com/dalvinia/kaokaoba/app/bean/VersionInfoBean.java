/*
 * Plain holder for four String values describing one version: an id, a number, a URL and a
 * description. Each is stored and returned unchanged, with no parsing or validation, and unlike
 * the other beans here it is not Serializable.
 */
package com.dalvinia.kaokaoba.app.bean;

public class VersionInfoBean {

    private String verId;
    private String verNumber;
    private String verUrl;
    private String verDesc;

    public String getVerId() {
        return verId;
    }

    public String getVerNumber() {
        return verNumber;
    }

    public String getVerUrl() {
        return verUrl;
    }

    public String getVerDesc() {
        return verDesc;
    }

    public void setVerId(String verId) {
        this.verId = verId;
    }

    public void setVerNumber(String verNumber) {
        this.verNumber = verNumber;
    }

    public void setVerUrl(String verUrl) {
        this.verUrl = verUrl;
    }

    public void setVerDesc(String verDesc) {
        this.verDesc = verDesc;
    }
}

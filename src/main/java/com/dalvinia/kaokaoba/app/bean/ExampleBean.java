/*
 * Holds one entry linking a user to another user: owner id, the other user's id, name and mobile,
 * and an isEachother marker. All are plain Strings with accessors and no checks, and the class is
 * not Serializable.
 */
package com.dalvinia.kaokaoba.app.bean;

/**
 * 好友Bean
 */

public class ExampleBean {

    private String userId;
    private String frendsId;
    private String frendsName;
    private String frednsMobile;
    /**
     * isEachother is a String, not a boolean, so its meaning depends on values agreed elsewhere.
     */
    private String isEachother;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFrendsId(String frendsId) {
        this.frendsId = frendsId;
    }

    public void setFrendsName(String frendsName) {
        this.frendsName = frendsName;
    }

    public void setFrednsMobile(String frednsMobile) {
        this.frednsMobile = frednsMobile;
    }

    public void setIsEachother(String isEachother) {
        this.isEachother = isEachother;
    }

    public String getUserId() {
        return userId;
    }

    public String getFrendsId() {
        return frendsId;
    }

    public String getFrendsName() {
        return frendsName;
    }

    public String getFrednsMobile() {
        return frednsMobile;
    }

    public String getIsEachother() {
        return isEachother;
    }
}

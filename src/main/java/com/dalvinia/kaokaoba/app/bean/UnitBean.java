/*
 * Pairs a unit's index with its name as two strings set and read through plain accessors, with no
 * checks; it is not Serializable.
 */
package com.dalvinia.kaokaoba.app.bean;

/**
 * 单元
 */

public class UnitBean {

    /**
     * 当前的编号
     */
    private String unitIndex;

    /**
     * 名称
     */
    private String name;

    public String getUnitIndex() {
        return unitIndex;
    }

    public String getName() {
        return name;
    }

    public void setUnitIndex(String unitIndex) {
        this.unitIndex = unitIndex;
    }

    public void setName(String name) {
        this.name = name;
    }
}

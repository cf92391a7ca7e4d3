/*
 * Carries one knowledge-point mastery suggestion as seven String fields, each set and read
 * unchanged through a plain setter and getter. Unlike the other beans here it does not implement
 * Serializable, so passing it to Java serialization throws NotSerializableException.
 */
package com.dalvinia.kaokaoba.app.bean;

/**
 * 知识点掌握建议对象
 */

public class KnowPointBean {

    /**
     * Fields are filled one setter at a time after construction, so an object may be only partly
     * filled, and unset fields read as null.
     */
    private String kaohe;

    private String lishi;

    private String chengdu;

    private String name;
    private String miaoshu;// 掌握程度描述
    private String yongshi;
    private String zhengque;
    /**
     * Free text: no method limits it to a fixed set of values.
     */
    private String   type;//掌握度


    public void setName(String name) {
        this.name = name;
    }

    public void setMiaoshu(String miaoshu) {
        this.miaoshu = miaoshu;
    }

    public void setYongshi(String yongshi) {
        this.yongshi = yongshi;
    }

    public void setKaohe(String kaohe) {
        this.kaohe = kaohe;
    }

    public void setLishi(String lishi) {
        this.lishi = lishi;
    }

    public void setZhengque(String zhengque) {
        this.zhengque = zhengque;
    }

    public void setChengdu(String chengdu) {
        this.chengdu = chengdu;
    }

    public String getName() {
        return name;
    }

    public String getMiaoshu() {
        return miaoshu;
    }

    public String getYongshi() {
        return yongshi;
    }

    public String getKaohe() {
        return kaohe;
    }

    public String getLishi() {
        return lishi;
    }

    public String getZhengque() {
        return zhengque;
    }

    public String getChengdu() {
        return chengdu;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

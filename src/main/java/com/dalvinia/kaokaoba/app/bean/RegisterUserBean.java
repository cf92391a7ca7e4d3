/*
 * Pairs one ParentsBean with a childs string in a Serializable wrapper; both start null, and
 * getParents returns the same instance that was set, so changes made through it show in this bean.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 * 注册用户数据
 **/
public class RegisterUserBean implements Serializable {
    private String childs;
    private ParentsBean parents;

    public String getChilds() {
        return childs;
    }

    public void setChilds(String childs) {
        this.childs = childs;
    }

    public ParentsBean getParents() {
        return parents;
    }

    public void setParents(ParentsBean parents) {
        this.parents = parents;
    }
}

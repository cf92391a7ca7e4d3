/*
 * Read-only goods id, name and price. The price is a String, so any arithmetic needs parsing
 * first, and no setter fills the fields.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

public class GoodsInfoBean implements Serializable {
    private String goodsId;
    private String goodsName;
    private String goodsPrice;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

}

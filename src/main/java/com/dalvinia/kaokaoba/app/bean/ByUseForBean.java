/*
 * Holds a coupon id, product introduction text, share URL, share title and subtitle, and a flag,
 * as plain mutable Strings. Unlike most neighbouring beans it does not implement Serializable, so
 * it cannot be passed where a Serializable value is required.
 */
package com.dalvinia.kaokaoba.app.bean;

public class ByUseForBean {

    private String couponsId;
    private String productIntroduct;
    private String shareUrl;
    private String shareTitle;
    private String shareSubtitle;
    /**
     * The flag is an unparsed String with no allowed values defined here, and it stays null until
     * set.
     */
    private String useforFlag;

    public String getCouponsId() {
        return couponsId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareSubtitle() {
        return shareSubtitle;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareSubtitle(String shareSubtitle) {
        this.shareSubtitle = shareSubtitle;
    }

    public String getUseforFlag() {
        return useforFlag;
    }

    public void setUseforFlag(String useforFlag) {
        this.useforFlag = useforFlag;
    }

    public String getProductIntroduct() {
        return productIntroduct;
    }

    public void setProductIntroduct(String productIntroduct) {
        this.productIntroduct = productIntroduct;
    }
}

package com.dalvinia.kaokaoba.app.adapter;

import com.daquexian.flexiblerichtextview.a_2;

/**
 * 题目中的附件: a blank to fill in, or an image.
 */
public class AttachmentItem extends a_2 {
    public AttachmentItem(String text, String id, boolean isImage, String url) {
        super(text, id, isImage, url);
    }
}
